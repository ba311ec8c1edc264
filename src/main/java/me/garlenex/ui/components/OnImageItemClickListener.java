package me.garlenex.ui.components;

/**
 * Click on one picture of a moment's pictures.
 */
public interface OnImageItemClickListener {
    void onImageItemClick(int index);
}

package me.garlenex.ui.components;

/**
 * Told when PeopleInfoDialog has slid out and closed.
 */
public interface OnHideListener {
    void onHide();
}

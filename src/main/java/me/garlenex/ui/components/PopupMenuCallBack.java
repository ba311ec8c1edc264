/*
 * Receives the id of the popup menu entry that was clicked.
 */
package me.garlenex.ui.components;

public interface PopupMenuCallBack {
    void onMenuItemClick(int which);
}

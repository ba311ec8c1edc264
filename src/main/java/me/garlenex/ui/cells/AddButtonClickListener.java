/*
 * Turns a click on the group header's action button into a call to the group profile listener with
 * the button flag.
 */
package me.garlenex.ui.cells;

import android.view.View;

/**
 * Click on the join/chat button of GroupProfileHeadView: the listener gets GroupProfileHeadView.FLAGE_CLICK_BTN.
 */
class AddButtonClickListener implements View.OnClickListener {

    private final GroupProfileHeadView headView;
    private final GroupProfileListener listener;

    AddButtonClickListener(GroupProfileHeadView headView, GroupProfileListener listener) {
        this.headView = headView;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener the click is dropped; the clicked view itself is not passed on.
        if (listener != null) {
            listener.onClick(GroupProfileHeadView.FLAGE_CLICK_BTN);
        }
    }
}

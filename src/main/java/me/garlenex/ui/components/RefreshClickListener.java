package me.garlenex.ui.components;

import android.view.View;

/**
 * Click on the refresh mark of MomentImageView: hides the mark and lays out the pictures it was given again.
 */
class RefreshClickListener implements View.OnClickListener {

    private final MomentImageView view;

    RefreshClickListener(MomentImageView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.showRefresh(false);
        if (view.getData() != null && !view.getData().isEmpty()) {
            view.addItem(view.getData(), null);
        }
    }
}

package me.garlenex.ui.components;

import android.view.View;

/**
 * Click on the free part of MomentImageView's picture area (not on a picture): passed on to the listener.
 */
class ContainerClickListener implements View.OnClickListener {

    private final MomentImageView view;
    private final View.OnClickListener listener;

    ContainerClickListener(MomentImageView view, View.OnClickListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}

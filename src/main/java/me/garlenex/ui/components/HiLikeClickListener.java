package me.garlenex.ui.components;

import android.view.View;

/**
 * Click on the heart of a HiButton: the heart turns on or off (count up or down), then the listener is told.
 * {@code isLike} is true while the heart shows unchecked (the way the HiButton constructor draws it).
 */
class HiLikeClickListener implements View.OnClickListener {

    private final HiButton button;
    private final LikeClickListener listener;

    HiLikeClickListener(HiButton button, LikeClickListener listener) {
        this.button = button;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        button.checkHeartState(button.isLike);
        button.isLike = !button.isLike;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}

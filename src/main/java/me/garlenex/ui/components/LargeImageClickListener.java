package me.garlenex.ui.components;

import android.view.View;

/**
 * Click on the one picture of a moment: hands its large url to the view's OnImageItemClickListener.
 */
class LargeImageClickListener implements View.OnClickListener {

    private final MomentImageView view;
    private final String largeUrl;

    LargeImageClickListener(MomentImageView view, String largeUrl) {
        this.view = view;
        this.largeUrl = largeUrl;
    }

    @Override
    public void onClick(View v) {
        if (view.onImageClickListener != null) {
            view.onImageClickListener.onLargeImageClick(largeUrl);
        }
    }
}

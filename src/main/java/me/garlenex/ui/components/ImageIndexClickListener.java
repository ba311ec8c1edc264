package me.garlenex.ui.components;

import android.view.View;

import java.util.ArrayList;

/**
 * Click on picture number {@code index} of a moment with several pictures: hands all the large urls and
 * the index to the view's OnImageItemClickListener.
 */
class ImageIndexClickListener implements View.OnClickListener {

    private final MomentImageView view;
    private final int index;

    ImageIndexClickListener(MomentImageView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (view.onImageClickListener != null && view.currClickData != null) {
            view.onImageClickListener.onImageItemClick(new ArrayList<CharSequence>(view.currClickData), index);
        }
    }
}

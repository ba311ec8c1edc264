package me.garlenex.ui.components;

import java.util.ArrayList;

/**
 * A click on a picture of MomentImageView. A moment with one picture reports that picture's large url;
 * a moment with several reports the large urls of all of them and the index of the one clicked
 * (the two ways PhotoActivity.instance opens pictures).
 */
public interface OnImageItemClickListener {
    void onLargeImageClick(String largeUrl);

    void onImageItemClick(ArrayList<CharSequence> largeUrls, int index);
}

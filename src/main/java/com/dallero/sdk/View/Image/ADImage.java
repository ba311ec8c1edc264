/*
 * Relative layout that holds an image view; setImage hands the bitmap to that view, which
 * getAdImage exposes.
 */
package com.dallero.sdk.View.Image;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ADImage extends RelativeLayout {

    private ImageView adImage;

    public ImageView getAdImage() {
        return adImage;
    }

    public void setImage(Bitmap bitmap) {
        this.adImage.setImageBitmap(bitmap);
    }

    protected ADImage() {
        super(null);
    }
}

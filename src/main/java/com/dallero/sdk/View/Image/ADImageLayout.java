/*
 * Linear layout that holds a single ADImage, exposed through getADImage.
 */
package com.dallero.sdk.View.Image;

import android.widget.LinearLayout;

public class ADImageLayout extends LinearLayout {

    private ADImage adImage;

    public ADImage getADImage() {
        return adImage;
    }

    protected ADImageLayout() {
        super(null);
    }
}

// Stand-in for Google Mobile Ads' MediaView: an empty frame, since no native ad has media.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public final class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}

// Stand-in for the Dallero ad SDK's loading view: a spinner shown while the ad video loads.
package com.dallero.sdk.View.Video;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dallero.sdk.data.model.AdData;

public class LoadingView extends FrameLayout {

    public LoadingView(Activity activity, AdData adData) {
        super(activity);
        addView(new ProgressBar(activity), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}

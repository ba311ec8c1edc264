package me.garlenex.ui.fragments.nearby;

import android.view.MotionEvent;
import android.view.View;

/**
 * NearbyMomentFragment's list: touches are held back while the list is being refreshed.
 */
class MomentTouchListener implements View.OnTouchListener {
    private final NearbyMomentFragment fragment;

    MomentTouchListener(NearbyMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.refreshing;
    }
}

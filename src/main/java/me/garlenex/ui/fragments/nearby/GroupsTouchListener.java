package me.garlenex.ui.fragments.nearby;

import android.view.MotionEvent;
import android.view.View;

/**
 * NearbyGroupsFragment's list: touches are held back while the list is being refreshed.
 */
class GroupsTouchListener implements View.OnTouchListener {
    private final NearbyGroupsFragment fragment;

    GroupsTouchListener(NearbyGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.refreshing;
    }
}

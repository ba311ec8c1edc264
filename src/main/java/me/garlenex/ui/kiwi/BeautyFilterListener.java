package me.garlenex.ui.kiwi;

import com.draviria.tracker.KwFilterType;

import me.garlenex.ui.kiwi.view.FilterListener;

/**
 * the filter picked in the beauty panel becomes the current one
 */
class BeautyFilterListener implements FilterListener {
    private final CameraControlView view;

    BeautyFilterListener(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void onFilterChange(KwFilterType type) {
        view.currentFilter = type;
        if (view.kwTrackerWrapper != null) {
            view.kwTrackerWrapper.setFilter(type);
        }
    }
}

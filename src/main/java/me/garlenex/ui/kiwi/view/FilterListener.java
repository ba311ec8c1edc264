package me.garlenex.ui.kiwi.view;

import com.draviria.tracker.KwFilterType;

/**
 * told which colour filter was picked
 */
public interface FilterListener {
    void onFilterChange(KwFilterType type);
}

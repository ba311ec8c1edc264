package me.garlenex.ui.kiwi.view;

import com.draviria.tracker.KwFilterType;

/**
 * an entry of FilterView's list: a colour filter, its name and its sample picture
 */
class FilterItem {
    final String name;
    final int icon;
    final KwFilterType type;

    FilterItem(FilterView view, String name, int icon, KwFilterType type) {
        this.name = name;
        this.icon = icon;
        this.type = type;
    }
}

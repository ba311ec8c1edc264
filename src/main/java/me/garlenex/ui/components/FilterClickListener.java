package me.garlenex.ui.components;

import android.view.View;

/**
 * Click on the filter icon of FilterView, passed on to the listener.
 */
class FilterClickListener implements View.OnClickListener {

    private final FilterView view;
    private final View.OnClickListener listener;

    FilterClickListener(FilterView view, View.OnClickListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}

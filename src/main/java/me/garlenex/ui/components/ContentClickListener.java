package me.garlenex.ui.components;

import android.view.View;

/**
 * Click on the content row of a SelectorLayout, passed on to the listener.
 */
class ContentClickListener implements View.OnClickListener {

    private final SelectorLayout layout;
    private final View.OnClickListener listener;

    ContentClickListener(SelectorLayout layout, View.OnClickListener listener) {
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}

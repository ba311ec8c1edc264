package me.garlenex.ui.components;

import android.view.View;

/**
 * Click on the like part of a SelectorLayout, passed on to the listener. HiButton takes one of these (or a
 * subclass that overrides {@link #onClick}) as its like listener.
 */
public class LikeClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;

    public LikeClickListener(SelectorLayout layout, View.OnClickListener listener) {
        this.listener = listener;
    }

    protected LikeClickListener() {
        this.listener = null;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}

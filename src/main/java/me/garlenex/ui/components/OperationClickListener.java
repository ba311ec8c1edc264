package me.garlenex.ui.components;

import android.view.View;

/**
 * Click on the operation button (say hi / add friend) of a SelectorLayout, passed on to the listener.
 * HiButton and HeartBeatView take one of these (or a subclass that overrides {@link #onClick}) as their
 * operation listener.
 */
public class OperationClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;

    public OperationClickListener(SelectorLayout layout, View.OnClickListener listener) {
        this.listener = listener;
    }

    protected OperationClickListener() {
        this.listener = null;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}

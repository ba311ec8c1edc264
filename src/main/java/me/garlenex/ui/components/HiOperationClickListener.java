package me.garlenex.ui.components;

import android.view.View;

/**
 * Click on the operation button of a HiButton, passed on to its OperationClickListener.
 */
class HiOperationClickListener implements View.OnClickListener {

    private final HiButton button;
    private final OperationClickListener listener;

    HiOperationClickListener(HiButton button, OperationClickListener listener) {
        this.button = button;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}

package me.garlenex.ui.components;

import android.view.View;

/**
 * Click on the bar of a HiButton outside its like and operation buttons: the bar takes the click so that
 * it does not fall through to the view beneath.
 */
class HiButtonClickListener implements View.OnClickListener {

    private final HiButton button;

    HiButtonClickListener(HiButton button) {
        this.button = button;
    }

    /**
     * Setting any click listener makes the bar clickable, and that alone consumes the touch.
     */
    @Override
    public void onClick(View v) {
        // the bar itself has no action: taking the click keeps it from the views under the bar
    }
}

/*
 * Runs when DropdownTipView's hide animation ends, removing any pending post of the view's
 * runnable and then setting the tip to GONE.
 */
package me.garlenex.ui.components;

import android.view.View;

import me.garlenex.ApplicationLoader;
import me.garlenex.ui.animation.AnimatorEndListener;

/**
 * End of DropdownTipView's hide animation: the tip is gone.
 */
class DropdownHideListener extends AnimatorEndListener {

    private final DropdownTipView view;

    DropdownHideListener(DropdownTipView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Object animation) {
        // Stops a pending post of the view's runnable from running again after the tip is already
        // gone.
        ApplicationLoader.handler.removeCallbacks(view.runnable);
        view.setVisibility(View.GONE);
    }
}

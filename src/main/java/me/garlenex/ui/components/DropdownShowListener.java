package me.garlenex.ui.components;

import me.garlenex.ApplicationLoader;
import me.garlenex.ui.animation.AnimatorEndListener;

/**
 * End of DropdownTipView's show animation: a plain tip goes away by itself after a while; a tip shown as a
 * dialog stays until it is closed.
 */
class DropdownShowListener extends AnimatorEndListener {

    static final long SHOW_TIME = 3000;

    private final DropdownTipView view;
    private final boolean isDialog;

    DropdownShowListener(DropdownTipView view, boolean isDialog) {
        this.view = view;
        this.isDialog = isDialog;
    }

    @Override
    public void onAnimationEnd(Object animation) {
        ApplicationLoader.handler.removeCallbacks(view.runnable);
        if (!isDialog) {
            ApplicationLoader.handler.postDelayed(view.runnable, SHOW_TIME);
        }
    }
}

/*
 * When the controls' slide-out ends, the take bar, the more button and the camera switch become
 * INVISIBLE, which, unlike GONE, keeps their room in the layout.
 */
package me.garlenex.ui.kiwi;

import android.view.View;

import me.garlenex.ui.animation.AnimatorEndListener;

/**
 * the controls have slid out for the timed take
 */
class HideViewAnimatorListener extends AnimatorEndListener {
    private final CameraControlView view;

    HideViewAnimatorListener(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Object animation) {
        view.takeLayout.setVisibility(View.INVISIBLE);
        view.imageMore.setVisibility(View.INVISIBLE);
        view.btnSwitch.setVisibility(View.INVISIBLE);
    }
}

/*
 * When the controls' slide-in ends, the take bar, more button and camera switch have their
 * translation cleared so they rest at their laid-out places.
 */
package me.garlenex.ui.kiwi;

import android.view.View;

import me.garlenex.ui.animation.AnimatorEndListener;

/**
 * the controls are back in after the timed take
 */
class ShowViewAnimatorListener extends AnimatorEndListener {
    private final CameraControlView view;

    ShowViewAnimatorListener(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Object animation) {
        view.takeLayout.setTranslationY(0f);
        view.imageMore.setTranslationY(0f);
        view.btnSwitch.setTranslationY(0f);
    }
}

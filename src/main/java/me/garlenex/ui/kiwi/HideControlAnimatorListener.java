/*
 * Runs when the panel's hide animation ends: the control panel and each of its child views are set
 * GONE, both layouts' slide offsets are cleared, and the take bar is shown again.
 */
package me.garlenex.ui.kiwi;

import android.view.View;

import me.garlenex.ui.animation.AnimatorEndListener;

/**
 * the panel has slid out: its views close and the take bar comes back
 */
class HideControlAnimatorListener extends AnimatorEndListener {
    private final CameraControlView view;

    HideControlAnimatorListener(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Object animation) {
        view.controlLayout.setVisibility(View.GONE);
        for (int i = 0; i < view.controlLayout.getChildCount(); i++) {
            view.controlLayout.getChildAt(i).setVisibility(View.GONE);
        }
        // Offsets go back to 0 so a later VISIBLE shows each layout at its laid-out place, not
        // where the slide left it.
        view.controlLayout.setTranslationY(0f);
        view.takeLayout.setTranslationY(0f);
        view.takeLayout.setVisibility(View.VISIBLE);
    }
}

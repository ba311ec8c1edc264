package me.garlenex.ui.kiwi;

import android.view.View;

import me.garlenex.ui.animation.AnimatorEndListener;

/**
 * the take bar has slid out: the panel takes its place
 */
class ShowControlAnimatorListener extends AnimatorEndListener {
    private final CameraControlView view;

    ShowControlAnimatorListener(CameraControlView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Object animation) {
        view.takeLayout.setVisibility(View.GONE);
        view.controlLayout.setTranslationY(0f);
        view.controlLayout.setVisibility(View.VISIBLE);
    }
}

package me.garlenex.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

/**
 * The filter mark has moved out: the animation that brings it back starts.
 */
class FilterMouthListener extends AnimatorListenerAdapter {

    private final FilterView view;
    private final AnimatorSet back;

    FilterMouthListener(FilterView view, AnimatorSet back) {
        this.view = view;
        this.back = back;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        back.start();
    }
}

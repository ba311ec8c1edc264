package me.garlenex.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * A heart of PeriscopeLayout has finished its way up: it is taken away.
 */
class HeartAnimatorListener extends AnimatorListenerAdapter {

    private final PeriscopeLayout layout;
    private final View target;

    HeartAnimatorListener(PeriscopeLayout layout, View target) {
        this.layout = layout;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        target.clearAnimation();
        layout.removeView(target);
    }
}

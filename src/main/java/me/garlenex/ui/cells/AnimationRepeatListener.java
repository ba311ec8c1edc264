package me.garlenex.ui.cells;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * End of one round of CameraTabView's animation (or its end by pause()): the picture is put back at rest,
 * full size and in the middle, ready for the next round.
 */
class AnimationRepeatListener extends AnimatorListenerAdapter {

    private final CameraTabView view;

    AnimationRepeatListener(CameraTabView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!(animation instanceof AnimatorSet)) {
            return;
        }
        for (Animator child : ((AnimatorSet) animation).getChildAnimations()) {
            if (child instanceof ObjectAnimator && ((ObjectAnimator) child).getTarget() instanceof View) {
                View target = (View) ((ObjectAnimator) child).getTarget();
                target.setScaleX(1.0F);
                target.setScaleY(1.0F);
                target.setTranslationX(0.0F);
            }
        }
    }
}

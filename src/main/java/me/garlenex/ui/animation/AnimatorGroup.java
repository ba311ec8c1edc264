/*
 * Wraps one AnimatorSet and takes a mix of groups, PropertyAnimators and plain Animators, turning
 * each into its underlying Animator before passing them to the set. Duration, interpolator, target
 * and listeners go straight to the set. Groups nest because a child group is passed to the set as
 * its own AnimatorSet.
 */
package me.garlenex.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;

/**
 * Animations played together or one after the other over android.animation.AnimatorSet; its parts are
 * PropertyAnimators, TweenAnimators (or other Animators) and other AnimatorGroups.
 */
public class AnimatorGroup {

    final AnimatorSet animatorSet = new AnimatorSet();

    public void playTogether(Object... items) {
        animatorSet.playTogether(animators(items));
    }

    public void playSequentially(Object... items) {
        animatorSet.playSequentially(animators(items));
    }

    public AnimatorGroup setDuration(long duration) {
        animatorSet.setDuration(duration);
        return this;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
    }

    public void setTarget(Object target) {
        animatorSet.setTarget(target);
    }

    public void addListener(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
    }

    public void start() {
        animatorSet.start();
    }

    /**
     * Any other object is cast to Animator, so an entry of the wrong type throws
     * ClassCastException here, while a null entry passes through as null.
     */
    private static Animator[] animators(Object[] items) {
        Animator[] animators = new Animator[items.length];
        for (int i = 0; i < items.length; i++) {
            Object item = items[i];
            if (item instanceof AnimatorGroup) {
                animators[i] = ((AnimatorGroup) item).animatorSet;
            } else if (item instanceof PropertyAnimator) {
                animators[i] = ((PropertyAnimator) item).animator;
            } else {
                animators[i] = (Animator) item;
            }
        }
        return animators;
    }
}

package me.garlenex.ui.animation;

import android.animation.ObjectAnimator;

/**
 * An animation of one property of a target (alpha, scaleX, ...) over android.animation.ObjectAnimator, played by
 * an AnimatorGroup.
 */
public class PropertyAnimator {

    final ObjectAnimator animator;

    private PropertyAnimator(ObjectAnimator animator) {
        this.animator = animator;
    }

    public static PropertyAnimator ofFloat(Object target, String propertyName, float... values) {
        return new PropertyAnimator(ObjectAnimator.ofFloat(target, propertyName, values));
    }
}

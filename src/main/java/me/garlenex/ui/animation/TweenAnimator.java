package me.garlenex.ui.animation;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

/**
 * An animation between values that an evaluator computes (a point on a curve, ...): an android.animation
 * ValueAnimator, whose update listeners move the views.
 */
public class TweenAnimator extends ValueAnimator {

    public static TweenAnimator ofObject(TypeEvaluator evaluator, Object... values) {
        TweenAnimator animator = new TweenAnimator();
        animator.setObjectValues(values);
        animator.setEvaluator(evaluator);
        return animator;
    }
}

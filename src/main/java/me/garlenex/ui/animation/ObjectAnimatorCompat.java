/*
 * Passes ofFloat straight to ObjectAnimator.ofFloat and returns the plain animator.
 */
package me.garlenex.ui.animation;

import android.animation.ObjectAnimator;

public class ObjectAnimatorCompat {

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return ObjectAnimator.ofFloat(target, propertyName, values);
    }
}

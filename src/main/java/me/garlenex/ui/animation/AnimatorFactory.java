package me.garlenex.ui.animation;

/**
 * ObjectAnimatorCompat under the name some views use.
 */
public class AnimatorFactory extends ObjectAnimatorCompat {
}

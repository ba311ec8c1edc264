package me.garlenex.ui.components;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

/**
 * Moves a heart of PeriscopeLayout along its curve and fades it out on the way.
 */
class HeartUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final PeriscopeLayout layout;
    private final View target;

    HeartUpdateListener(PeriscopeLayout layout, View target) {
        this.layout = layout;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        PointF point = (PointF) animation.getAnimatedValue();
        target.setX(point.x);
        target.setY(point.y);
        target.setAlpha(1 - animation.getAnimatedFraction());
    }
}

/*
 * The settings are plain fields that only ready() reads. ready() removes old rings and creates
 * rippleAmount centred RippleViews sharing one Paint, each driven by three endlessly repeating
 * animators collected in one AnimatorSet. startRippleAnimation shows the rings and starts the set;
 * stopRippleAnimation ends it and hides them. A setting changed after ready() takes effect only
 * when ready() runs again.
 */
package me.garlenex.ui.components.Ripple;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Rings that grow and fade around the centre of the layout, one after another, while the ripple animation runs.
 * Set the look first, then call ready() to build the rings.
 */
public class RippleBackground extends RelativeLayout {

    private int rippleColor = 0xff0099cc;
    private float rippleStrokeWidth = 2;
    private float rippleRadius = 64;
    private int rippleDurationTime = 3000;
    private int rippleAmount = 6;
    private float rippleScale = 6.0f;
    private int rippleType = 0;
    private boolean just = true;
    private boolean animationRunning = false;
    private AnimatorSet animatorSet;
    private final ArrayList<RippleView> rippleViewList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RippleBackground(Context context) {
        super(context);
    }

    public void setRippleColor(int color) {
        this.rippleColor = color;
    }

    public void setRippleStrokeWidth(float width) {
        this.rippleStrokeWidth = width;
    }

    public void setRippleRadius(float radius) {
        this.rippleRadius = radius;
    }

    public void setRippleDurationTime(int duration) {
        this.rippleDurationTime = duration;
    }

    public void setRippleAmount(int amount) {
        this.rippleAmount = amount;
    }

    public void setRippleScale(float scale) {
        this.rippleScale = scale;
    }

    /**
     * 0 filled rings, 1 stroked rings.
     */
    public void setRippleType(int type) {
        this.rippleType = type;
    }

    /**
     * Whether the rings start at once (true) or one after another.
     */
    public void setJust(boolean just) {
        this.just = just;
    }

    /**
     * Builds the rings and their animation from the settings.
     */
    public void ready() {
        for (RippleView view : rippleViewList) {
            removeView(view);
        }
        rippleViewList.clear();
        paint.setColor(rippleColor);
        // Filled rings overwrite the stroke width with 0, so it must be set again before switching
        // back to type 1.
        if (rippleType == 0) {
            paint.setStyle(Paint.Style.FILL);
            rippleStrokeWidth = 0;
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(rippleStrokeWidth);
        }
        // One duration is spread over all rings: 3000 ms and 6 rings start them 500 ms apart. With
        // zero rings the division is skipped.
        int rippleDelay = rippleAmount > 0 ? rippleDurationTime / rippleAmount : 0;
        // The view side is the diameter plus a stroke on each side, in pixels, e.g. radius 64 and
        // stroke 2 give 132.
        int size = (int) (2 * (rippleRadius + rippleStrokeWidth));
        animatorSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < rippleAmount; i++) {
            RippleView rippleView = new RippleView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT, TRUE);
            // Index 0 puts each new ring behind every child already added, so other content in the
            // layout stays on top.
            addView(rippleView, 0, params);
            rippleViewList.add(rippleView);
            // Ring i waits i times the spacing, e.g. ring 3 waits 1500 ms with the defaults; when
            // just is true all rings wait 0.
            long delay = just ? 0 : (long) i * rippleDelay;
            // Each ring grows from its size to rippleScale times it while its alpha falls from 1
            // to 0, reaching six times its size as it vanishes with the defaults.
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, rippleScale), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, rippleScale), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, "Alpha", 1.0f, 0f), delay));
        }
        animatorSet.playTogether(animators);
    }

    private ObjectAnimator repeating(ObjectAnimator animator, long delay) {
        // With infinite restarts the set never finishes on its own; only stopRippleAnimation ends
        // it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(rippleDurationTime);
        return animator;
    }

    public void startRippleAnimation() {
        // Does nothing before ready() has built the set, or while the set is already running.
        if (!animationRunning && animatorSet != null) {
            for (RippleView view : rippleViewList) {
                view.setVisibility(VISIBLE);
            }
            animatorSet.start();
            animationRunning = true;
        }
    }

    public void stopRippleAnimation() {
        if (animationRunning) {
            // end() jumps the animators to their final values, then the rings are hidden.
            animatorSet.end();
            for (RippleView view : rippleViewList) {
                view.setVisibility(INVISIBLE);
            }
            animationRunning = false;
        }
    }

    public boolean isRippleAnimationRunning() {
        return animationRunning;
    }

    private class RippleView extends View {

        RippleView(Context context) {
            super(context);
            // Rings start hidden and appear only when startRippleAnimation shows them.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The circle is inset by the stroke width so a stroked ring is not clipped at the
            // edge, e.g. a 132 px view with stroke 2 draws radius 64.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(radius, radius, radius - rippleStrokeWidth, paint);
        }
    }
}

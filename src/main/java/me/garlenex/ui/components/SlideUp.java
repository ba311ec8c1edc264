/*
 * Moves a view along the Y axis through its translation, between 0 (fully shown) and plus or minus
 * its height (fully hidden, with the sign set by gravity). The move comes either from a 300 ms
 * ValueAnimator or from the user's drag handled in onTouch. Animation steps, drags, moveTo and
 * hideImmediately each call notifySlide, so listeners get the hidden percentage. animateTo, moveTo
 * and hideImmediately cancel any running animation first. Visibility is switched only by the
 * constructor, show and setGone.
 */
package me.garlenex.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Slides a view in from the bottom (or the top) of its parent and out again, telling its listeners how far it is
 * hidden (0 shown .. 100 hidden) and when it becomes visible or gone. Built with SlideUp.Builder.
 */
public class SlideUp implements View.OnTouchListener {

    public enum State {
        HIDDEN, SHOWED
    }

    public interface Listener {
        void onSlide(SlideUp slideUp, float percent);

        void onVisibilityChanged(SlideUp slideUp, int visibility);

        void onVisibilityDone(SlideUp slideUp);
    }

    public static class Builder {
        private final View sliderView;
        private State startState = State.HIDDEN;
        private int startGravity = Gravity.BOTTOM;
        private final List<Listener> listeners = new ArrayList<>();

        public Builder(View sliderView) {
            this.sliderView = sliderView;
        }

        public Builder withStartState(State state) {
            this.startState = state;
            return this;
        }

        public Builder withStartGravity(int gravity) {
            this.startGravity = gravity;
            return this;
        }

        public Builder withListeners(Listener... listeners) {
            this.listeners.addAll(Arrays.asList(listeners));
            return this;
        }

        public SlideUp build() {
            return new SlideUp(this);
        }
    }

    private static final long DURATION = 300;

    private final View sliderView;
    private final int gravity;
    private final List<Listener> listeners;
    private ValueAnimator animator;
    private boolean gesturesEnabled = true;
    private float downY;
    private float startTranslation;

    private SlideUp(Builder builder) {
        this.sliderView = builder.sliderView;
        this.gravity = builder.startGravity;
        this.listeners = builder.listeners;
        sliderView.setOnTouchListener(this);
        // A hidden start just sets GONE with no callback; show later places the view at its hidden
        // offset before sliding it in.
        if (builder.startState == State.HIDDEN) {
            sliderView.setVisibility(View.GONE);
        } else {
            sliderView.setVisibility(View.VISIBLE);
            sliderView.setTranslationY(0);
        }
    }

    public View getSliderView() {
        return sliderView;
    }

    public void setGesturesEnabled(boolean enabled) {
        this.gesturesEnabled = enabled;
    }

    public boolean isVisible() {
        return sliderView.getVisibility() == View.VISIBLE;
    }

    /**
     * Offset that puts the view just past its edge: its own height, or the parent's while the view
     * is unmeasured (height 0), negated for TOP. A 400 px view gives 400 with BOTTOM gravity and
     * -400 with TOP.
     */
    private float hiddenTranslation() {
        int height = sliderView.getHeight();
        if (height == 0 && sliderView.getParent() instanceof View) {
            height = ((View) sliderView.getParent()).getHeight();
        }
        return gravity == Gravity.TOP ? -height : height;
    }

    public void show() {
        // Only a view that is not VISIBLE is moved to the hidden offset and reported as VISIBLE;
        // an already visible view slides from wherever it is, with no visibility callback.
        if (!isVisible()) {
            sliderView.setTranslationY(hiddenTranslation());
            sliderView.setVisibility(View.VISIBLE);
            for (Listener l : listeners) {
                l.onVisibilityChanged(this, View.VISIBLE);
            }
        }
        // onVisibilityDone fires on every show that reaches 0 without being cancelled, even when
        // the view was already visible.
        animateTo(0, new Runnable() {
            @Override
            public void run() {
                for (Listener l : listeners) {
                    l.onVisibilityDone(SlideUp.this);
                }
            }
        });
    }

    public void hide() {
        // Hiding a view that is not VISIBLE does nothing and fires no callbacks.
        if (!isVisible()) {
            return;
        }
        // GONE is set only after the slide finishes; a show started meanwhile cancels this
        // animator, so the view stays visible.
        animateTo(hiddenTranslation(), new Runnable() {
            @Override
            public void run() {
                setGone();
            }
        });
    }

    public void hideImmediately() {
        if (animator != null) {
            animator.cancel();
        }
        if (isVisible()) {
            sliderView.setTranslationY(hiddenTranslation());
            notifySlide();
            setGone();
        }
    }

    /**
     * Places the view so that the given number of pixels of it is on screen.
     */
    public void moveTo(float visibleHeight) {
        if (animator != null) {
            animator.cancel();
        }
        int height = sliderView.getHeight();
        // The translation is the height minus the visible part, clamped to 0..height: height 300
        // with visibleHeight 120 gives 180, and visibleHeight 500 gives 0.
        float translation = Math.max(0, Math.min(height, height - visibleHeight));
        sliderView.setTranslationY(gravity == Gravity.TOP ? -translation : translation);
        notifySlide();
    }

    private void setGone() {
        sliderView.setVisibility(View.GONE);
        for (Listener l : listeners) {
            l.onVisibilityChanged(this, View.GONE);
        }
    }

    private void notifySlide() {
        int height = sliderView.getHeight();
        // Share of the height pushed off screen: translation 150 of height 600 gives 25; an
        // unmeasured view reports 0.
        float percent = height == 0 ? 0 : Math.abs(sliderView.getTranslationY()) * 100f / height;
        for (Listener l : listeners) {
            l.onSlide(this, percent);
        }
    }

    private void animateTo(float translation, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(sliderView.getTranslationY(), translation);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sliderView.setTranslationY((Float) animation.getAnimatedValue());
                notifySlide();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Cancelling still triggers onAnimationEnd, so this flag keeps a cancelled animation
            // from running its end action.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!gesturesEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own coordinates shift as it
                // is translated.
                downY = event.getRawY();
                startTranslation = sliderView.getTranslationY();
                // Returning true claims the gesture, so the following move and up events arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                float translation = startTranslation + dy;
                int height = sliderView.getHeight();
                if (gravity == Gravity.TOP) {
                    // The drag is clamped between fully shown and fully hidden: 0 to -height for
                    // TOP, 0 to height otherwise.
                    translation = Math.max(-height, Math.min(0, translation));
                } else {
                    translation = Math.max(0, Math.min(height, translation));
                }
                sliderView.setTranslationY(translation);
                notifySlide();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past a fifth of the height the view hides, otherwise it springs back: for height
                // 500, an offset of 120 px hides it and 80 px shows it.
                if (Math.abs(sliderView.getTranslationY()) > sliderView.getHeight() / 5f) {
                    hide();
                } else {
                    show();
                }
                return true;
        }
        return false;
    }
}

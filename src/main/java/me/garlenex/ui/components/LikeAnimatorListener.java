/*
 * Ties the burst images to the like animation: images one to four appear when it starts and are
 * hidden when it ends or is cancelled, and image five's scale and alpha go back to 1.
 */
package me.garlenex.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * LikeView's like animation: the burst pictures show while it runs and go away when it ends.
 */
class LikeAnimatorListener extends AnimatorListenerAdapter {

    private final LikeView view;

    LikeAnimatorListener(LikeView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        setBurstVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        setBurstVisibility(View.GONE);
        view.likeImage5.setScaleX(1.0F);
        view.likeImage5.setScaleY(1.0F);
        view.likeImage5.setAlpha(1.0F);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel runs the same cleanup; Android also calls onAnimationEnd after a cancel, and
        // repeating it only sets the same fixed values again.
        onAnimationEnd(animation);
    }

    private void setBurstVisibility(int visibility) {
        view.likeImage1.setVisibility(visibility);
        view.likeImage2.setVisibility(visibility);
        view.likeImage3.setVisibility(visibility);
        view.likeImage4.setVisibility(visibility);
    }
}

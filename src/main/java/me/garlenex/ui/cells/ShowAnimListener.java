/*
 * Makes the notice bar visible when the animation starts, so it is drawn during the whole drop-in
 * rather than appearing only at its end.
 */
package me.garlenex.ui.cells;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * NoticeBarLayout shows as soon as its drop-in animation starts.
 */
class ShowAnimListener extends AnimatorListenerAdapter {

    private final NoticeBarLayout bar;

    ShowAnimListener(NoticeBarLayout bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        bar.setVisibility(View.VISIBLE);
    }
}

package me.garlenex.ui.cells;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * NoticeBarLayout has slid up out of sight: it is hidden, and a bar swiped away may show the next notice.
 */
class HideAnimListener extends AnimatorListenerAdapter {

    private final NoticeBarLayout bar;

    HideAnimListener(NoticeBarLayout bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        bar.setVisibility(View.GONE);
        bar.cancelRun = false;
    }
}

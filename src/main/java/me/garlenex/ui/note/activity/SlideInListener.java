package me.garlenex.ui.note.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The throw button slides up from the bottom: it shows as it starts, and its guide bubble once it is there.
 */
class SlideInListener extends AnimatorListenerAdapter {

    private final NoteActivity activity;
    private final View view;

    SlideInListener(NoteActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.guideLayout != null) {
            activity.guideLayout.setVisibility(View.VISIBLE);
        }
    }
}

package me.garlenex.ui.note.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The throw button has slid out of the screen: it hides.
 */
class SlideOutListener extends AnimatorListenerAdapter {

    private final View view;

    SlideOutListener(NoteActivity activity, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
    }
}

/*
 * When the hide animation ends, the NoteView is set to GONE and then detached from its parent if
 * that parent is a ViewGroup, so a finished balloon neither takes space nor stays in the view
 * tree.
 */
package me.garlenex.ui.note.components;

import android.view.View;
import android.view.ViewGroup;

import me.garlenex.ui.animation.AnimatorEndListener;

/**
 * The balloon has shrunk away: it leaves the layout.
 */
class NoteViewHideListener extends AnimatorEndListener {

    private final NoteView view;

    NoteViewHideListener(NoteView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Object animation) {
        view.setVisibility(View.GONE);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

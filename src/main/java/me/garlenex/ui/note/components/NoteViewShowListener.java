package me.garlenex.ui.note.components;

import me.garlenex.ui.animation.AnimatorEndListener;

/**
 * The balloon has popped up: it starts to float.
 */
class NoteViewShowListener extends AnimatorEndListener {

    private final NoteView view;

    NoteViewShowListener(NoteView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Object animation) {
        view.startAnim();
    }
}

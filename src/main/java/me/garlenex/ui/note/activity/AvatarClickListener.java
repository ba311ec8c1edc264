package me.garlenex.ui.note.activity;

import android.view.View;

/**
 * My avatar in the middle of the note screen: looks again for the notes nearby.
 */
class AvatarClickListener implements View.OnClickListener {

    private final NoteActivity activity;

    AvatarClickListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Goes through onRefresh, the same entry a refresh uses.
        activity.onRefresh();
    }
}

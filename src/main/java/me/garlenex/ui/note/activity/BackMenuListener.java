package me.garlenex.ui.note.activity;

import me.garlenex.ui.base.ActionBar;

/**
 * The back button of the note screen: the throw button slides away, then the screen closes.
 */
class BackMenuListener implements ActionBar.ActionBarMenuOnItemClick {

    private final NoteActivity activity;

    BackMenuListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int id) {
        if (id == -1) {
            activity.hideThrowButton();
        }
    }
}

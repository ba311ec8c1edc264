/*
 * Takes the nearby-notes reply: on success the notes go to the note layout and the empty view
 * shows if there are none; on failure a message string is toasted.
 */
package me.garlenex.ui.note.activity;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.api.RequestCallback;
import me.garlenex.models.Note;

/**
 * The notes nearby have come: they float as balloons around my avatar, or "no note" shows.
 */
class NearbyNoteCallback implements RequestCallback {

    private final NoteActivity activity;

    NearbyNoteCallback(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void call(boolean successed, Object result) {
        // Nothing is done, not even the toast, when the note layout is null.
        if (activity.noteLayout == null) {
            return;
        }
        if (successed) {
            // A null success result counts as no notes.
            List<Note> notes = result == null ? new ArrayList<Note>() : (List<Note>) result;
            activity.noteLayout.setData(notes);
            activity.emptyLayout.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (result instanceof String) {
            activity.showToast((String) result, Toast.LENGTH_SHORT);
        }
    }
}

package me.garlenex.ui.note.activity;

import android.view.View;
import android.widget.Toast;

import me.garlenex.api.RequestCallback;
import me.garlenex.models.Note;

/**
 * The server has answered the pick-up of a note: its balloon flies away, and "no note" shows when none is left.
 */
class PickUpCallback implements RequestCallback {

    private final NoteActivity activity;
    private final Note note;

    PickUpCallback(NoteActivity activity, Note note) {
        this.activity = activity;
        this.note = note;
    }

    @Override
    public void call(boolean successed, Object result) {
        activity.getLoadingDialog().dismiss();
        if (successed) {
            activity.noteLayout.removeData(note);
            if (activity.noteLayout.getNoteCount() == 0) {
                activity.emptyLayout.setVisibility(View.VISIBLE);
            }
        } else if (result instanceof String) {
            activity.showToast((String) result, Toast.LENGTH_SHORT);
        }
    }
}

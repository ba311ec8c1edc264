/*
 * After a note delete request the loading dialog closes. On success the note leaves the list, the
 * count and rows are refreshed and the placeholder shows if none remain; on failure a message
 * string is toasted.
 */
package me.garlenex.ui.note.activity;

import android.view.View;
import android.widget.Toast;

import me.garlenex.api.RequestCallback;
import me.garlenex.models.Note;

/**
 * The server has answered the deletion of a note: on success its row goes.
 */
class MyNoteRemoveCallback implements RequestCallback {

    private final MyNoteActivity page;
    private final Note note;

    MyNoteRemoveCallback(MyNoteActivity page, Note note) {
        this.page = page;
        this.note = note;
    }

    @Override
    public void call(boolean successed, Object result) {
        page.mActivity.getLoadingDialog().dismiss();
        if (successed) {
            // List.remove matches by equals; if the note is no longer in the list nothing changes.
            page.notes.remove(note);
            page.totalCount = page.notes.size();
            page.adapter.setData(page.notes);
            page.defaultCell.setVisibility(page.notes.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (result instanceof String) {
            page.mActivity.showToast((String) result, Toast.LENGTH_SHORT);
        }
    }
}

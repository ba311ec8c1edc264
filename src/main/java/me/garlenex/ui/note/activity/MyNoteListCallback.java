/*
 * Handles one page request for the thrown-note list: it stops the loading indicators, then on
 * success clears the rows if refreshing, adds the page, advances the offset and redraws; on
 * failure a message string is shown as a toast.
 */
package me.garlenex.ui.note.activity;

import android.view.View;
import android.widget.Toast;

import java.util.List;

import me.garlenex.api.RequestCallback;
import me.garlenex.models.Note;

/**
 * A page of the list has come: the first page replaces the rows, a later one adds to them.
 */
class MyNoteListCallback implements RequestCallback {

    private final MyNoteActivity page;
    private final boolean isRefresh;
    private final int offset;

    MyNoteListCallback(MyNoteActivity page, boolean isRefresh, int limit, int offset) {
        this.page = page;
        this.isRefresh = isRefresh;
        this.offset = offset;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void call(boolean successed, Object result) {
        if (page.loadingView != null) {
            page.loadingView.cancel();
        }
        page.mRefreshLayout.setRefreshing(false);
        page.isPush = false;
        if (successed) {
            List<Note> list = (List<Note>) result;
            if (isRefresh) {
                page.notes.clear();
            }
            if (list != null) {
                page.notes.addAll(list);
            }
            // The next offset is the request's offset plus the rows received, so offset 20 with 10
            // rows gives 30; a null page leaves it at offset.
            page.mOffset = offset + (list == null ? 0 : list.size());
            page.totalCount = page.notes.size();
            page.adapter.setData(page.notes);
            // The empty placeholder shows only when no rows remain.
            page.defaultCell.setVisibility(page.notes.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (page.mActivity != null && result instanceof String) {
            page.mActivity.showToast((String) result, Toast.LENGTH_SHORT);
        }
    }
}

package me.garlenex.ui.components;

import android.support.v7.widget.RecyclerView;

/**
 * Loads the next page of those who liked when the list is scrolled to its end. {@code loading} is set
 * while a page is loading, {@code lastPageSize} holds the size of the last page (a short page is the last).
 */
class PeopleInfoScrollListener extends RecyclerView.OnScrollListener {

    private final PeopleInfoDialog dialog;

    PeopleInfoScrollListener(PeopleInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Pages load only on downward scrolls, and never while a page is loading.
        if (dy <= 0 || dialog.loading || dialog.adapter == null || dialog.linearLayoutManager == null) {
            return;
        }
        // A page shorter than limit was the last, so no request follows; a failed load also sets 0
        // and stops paging.
        if (dialog.lastPageSize < dialog.limit) {
            return;
        }
        int last = dialog.linearLayoutManager.findLastVisibleItemPosition();
        // Requests when the last item shows; loading is set before the call so further scrolls do
        // not repeat it.
        if (last >= dialog.adapter.getItemCount() - 1) {
            dialog.loading = true;
            dialog.loadPage(dialog.offset, dialog.limit);
        }
    }
}

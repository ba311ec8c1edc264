package me.garlenex.ui.components;

import java.util.List;

import me.garlenex.api.RequestCallback;
import me.garlenex.models.User;

/**
 * A page of those who liked has come: it is added to the list (the page at offset 0 after the list was
 * cleared by showing()), and the offset moves past it.
 */
class PraiseListCallback implements RequestCallback {

    private final PeopleInfoDialog dialog;
    private final int offset;

    PraiseListCallback(PeopleInfoDialog dialog, int offset) {
        this.dialog = dialog;
        this.offset = offset;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void call(boolean successed, Object result) {
        // Loading is cleared first, on failure too, so paging can go on.
        dialog.loading = false;
        if (dialog.loadingView != null) {
            dialog.loadingView.cancel();
        }
        if (!successed) {
            // Size 0 stops further paging on scroll after a failure.
            dialog.lastPageSize = 0;
            return;
        }
        List<User> users = result instanceof List ? (List<User>) result : null;
        int size = users == null ? 0 : users.size();
        dialog.lastPageSize = size;
        // Counts from this request's offset: offset 20 with 10 users gives 30.
        dialog.offset = offset + size;
        if (size > 0) {
            dialog.adapter.addList(users);
        }
        // The title shows how many were loaded so far, not a total.
        dialog.titleView.setText(String.valueOf(dialog.adapter.getItemCount()));
    }
}

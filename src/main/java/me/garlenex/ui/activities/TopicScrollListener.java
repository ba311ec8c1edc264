package me.garlenex.ui.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Loads the next page of TopicSubClassityActivity when the list is scrolled near its end and more posts are known
 * to be there.
 */
class TopicScrollListener extends RecyclerView.OnScrollListener {

    private final TopicSubClassityActivity activity;

    TopicScrollListener(TopicSubClassityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || activity.loading || activity.refreshing || activity.offset >= activity.totalCount) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager.findLastVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 5) {
            activity.loading = true;
            activity.loadTopics(activity.offset, false, activity.pageSize);
        }
    }
}

/*
 * Writes its results into the activity's shared paging state (loading, refreshing, offset,
 * totalCount), which TopicScrollListener reads to decide whether to load the next page.
 */
package me.garlenex.ui.activities;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.api.RequestCallback;
import me.garlenex.models.Post;

/**
 * A page of posts for TopicSubClassityActivity: a pull replaces the list, a later page is appended. A full page means
 * more posts may follow.
 */
class TopicListCallback implements RequestCallback {

    private final TopicSubClassityActivity activity;
    private final boolean pulling;
    private final int limit;
    private final int offset;

    TopicListCallback(TopicSubClassityActivity activity, boolean pulling, int limit, int offset) {
        this.activity = activity;
        this.pulling = pulling;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void call(boolean successed, Object result) {
        // The flags and spinners are reset before the result is checked, so a failure still lets a
        // new load start.
        activity.loading = false;
        activity.refreshing = false;
        if (activity.refreshLayout != null) {
            activity.refreshLayout.setRefreshing(false);
        }
        if (activity.loadingView != null) {
            activity.loadingView.cancel();
        }
        if (!successed) {
            // A failure shows the result's text if there is one; the list and the paging state are
            // left as they were.
            if (result != null) {
                activity.showToast(result.toString(), Toast.LENGTH_SHORT);
            }
            return;
        }
        // A null result counts as an empty page.
        List<Post> posts = result == null ? new ArrayList<Post>() : (List<Post>) result;
        if (pulling) {
            activity.adapter.refresh(posts);
        } else {
            activity.adapter.getPosts().addAll(posts);
            activity.adapter.notifyDataSetChanged();
        }
        activity.offset = offset + posts.size();
        // With offset 20 and limit 20, a full page of 20 gives offset 40 and totalCount 60, so
        // scrolling may load more; a page of 7 gives offset 27 and totalCount 27, which stops
        // paging.
        activity.totalCount = posts.size() < limit ? activity.offset : activity.offset + limit;
        if (activity.emptyView != null) {
            activity.emptyView.setVisibility(activity.adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}

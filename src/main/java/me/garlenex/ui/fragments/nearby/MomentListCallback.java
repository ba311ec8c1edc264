/*
 * Applies the answer to a page request for nearby moments. On success a refresh replaces the
 * adapter's list, sets offset to the page count and scrolls to the top if new moments were
 * flagged. It then requests the nearby posters for the header. A later page appends and advances
 * offset instead. Every answer, failed or not, stops the loading view and the refresh and
 * load-more states.
 */
package me.garlenex.ui.fragments.nearby;

import android.view.View;

import java.util.List;

import me.garlenex.api.RequestCallback;
import me.garlenex.models.Moment;

/**
 * Answer to NearbyMomentFragment's page of nearby moments: a refresh replaces the rows, a further page adds
 * to them; the empty view shows when there is nothing, and paging stops at a short page.
 */
class MomentListCallback implements RequestCallback {
    private final NearbyMomentFragment fragment;
    private final boolean refresh;
    private final int size;

    MomentListCallback(NearbyMomentFragment fragment, boolean refresh, int size) {
        this.fragment = fragment;
        this.refresh = refresh;
        this.size = size;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void call(boolean successed, Object result) {
        if (successed) {
            List<Moment> moments = (List<Moment>) result;
            // A null list counts as an empty page.
            int count = moments == null ? 0 : moments.size();
            if (refresh) {
                fragment.offset = count;
                fragment.momentAdapter.setList(moments);
                if (fragment.hasNewMoment) {
                    fragment.hasNewMoment = false;
                    fragment.recyclerView.scrollToPosition(0);
                }
                fragment.getNearByFriendMoments();
            } else if (count > 0) {
                fragment.offset += count;
                fragment.momentAdapter.getList().addAll(moments);
                fragment.momentAdapter.notifyDataSetChanged();
            }
            // A full page means there may be more. Example with size 20: a second full page brings
            // offset to 40, so hasMore is true and totalCount is 41. A second page of 7 gives
            // offset 27, hasMore false and totalCount 27.
            fragment.hasMore = count >= size;
            fragment.totalCount = fragment.hasMore ? fragment.offset + 1 : fragment.offset;
            // The empty cell follows the total loaded so far, not just this page.
            fragment.emptyCell.setVisibility(fragment.offset == 0 ? View.VISIBLE : View.GONE);
        }
        if (fragment.loadingView != null) {
            fragment.loadingView.cancel();
        }
        // These also run on failure, so a failed request never leaves the list locked in a loading
        // state.
        fragment.refreshRequested = false;
        fragment.loadingMore = false;
        fragment.setIsRefreshing(false);
        if (fragment.swipeLayout != null) {
            fragment.swipeLayout.setRefreshing(false);
            fragment.swipeLayout.setLoadingMore(false);
            fragment.swipeLayout.setRefreshEnabled(true);
            fragment.swipeLayout.setLoadMoreEnabled(fragment.hasMore);
        }
    }
}

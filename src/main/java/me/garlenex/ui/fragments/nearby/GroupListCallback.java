/*
 * Applies the answer to a request for a page of nearby groups. It ends every loading state on the
 * fragment and its swipe layout first, whatever the outcome. On success a refresh clears the
 * fragment's groups list. Each GroupItem in the result is then appended and the list is handed to
 * the adapter. Finally load-more and the empty view are toggled.
 */
package me.garlenex.ui.fragments.nearby;

import android.view.View;

import java.util.List;

import me.garlenex.api.RequestCallback;
import me.garlenex.models.GroupItem;

/**
 * Answer to NearbyGroupsFragment's page of groups: a refresh replaces the rows, a further page adds to them;
 * the empty view shows when there are none.
 */
class GroupListCallback implements RequestCallback {
    private final NearbyGroupsFragment fragment;
    private final boolean isRefresh;

    GroupListCallback(NearbyGroupsFragment fragment, boolean isRefresh) {
        this.fragment = fragment;
        this.isRefresh = isRefresh;
    }

    @Override
    public void call(boolean successed, Object result) {
        // Reset before the success check, so a failed request does not leave the list stuck
        // loading or refreshing.
        fragment.loading = false;
        fragment.setIsRefreshing(false);
        if (fragment.swipeLayout != null) {
            fragment.swipeLayout.setRefreshing(false);
            fragment.swipeLayout.setLoadingMore(false);
            fragment.swipeLayout.setRefreshEnabled(true);
        }
        if (!successed) {
            return;
        }
        if (isRefresh) {
            fragment.groups.clear();
        }
        // A non-list result adds nothing, and items that are not GroupItem are skipped.
        if (result instanceof List) {
            for (Object item : (List<?>) result) {
                if (item instanceof GroupItem) {
                    fragment.groups.add((GroupItem) item);
                }
            }
        }
        fragment.groupAdapter.setList(fragment.groups);
        if (fragment.swipeLayout != null) {
            // Load more stays enabled only while the last page held at least one item, so an empty
            // page ends paging.
            fragment.swipeLayout.setLoadMoreEnabled(result instanceof List && !((List<?>) result).isEmpty());
        }
        fragment.emptyView.setVisibility(fragment.groups.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

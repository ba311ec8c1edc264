/*
 * Callback SwipeToLoadLayout fires once a load-more starts, from a drag or setLoadingMore(true).
 */
package me.garlenex.ui.components.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}

/*
 * Callback SwipeToLoadLayout fires once a refresh starts, from a drag or setRefreshing(true).
 */
package me.garlenex.ui.components.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}

// Replacement for cundong's HeaderAndFooterRecyclerViewAdapter: the app's own SwipeLoadAdapter is that adapter (headers and footers around an inner adapter).
package com.cundong.recyclerview;

import android.support.v7.widget.RecyclerView;

import me.garlenex.ui.components.swipetoloadlayout.SwipeLoadAdapter;

public class HeaderAndFooterRecyclerViewAdapter extends SwipeLoadAdapter {

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }
}

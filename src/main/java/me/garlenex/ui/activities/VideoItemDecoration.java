/*
 * Gives every tile of the grid the same one-dp inset on all four sides. Neighbouring tiles
 * therefore sit two insets apart, while tiles at the grid's outer edge get a single inset.
 */
package me.garlenex.ui.activities;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.garlenex.utils.AndroidUtilities;

/**
 * Thin gaps between the tiles of VideoSelectActivity's three-column grid.
 */
class VideoItemDecoration extends RecyclerView.ItemDecoration {
    private final VideoSelectActivity activity;

    VideoItemDecoration(VideoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int gap = AndroidUtilities.dp(1);
        outRect.set(gap, gap, gap, gap);
    }
}

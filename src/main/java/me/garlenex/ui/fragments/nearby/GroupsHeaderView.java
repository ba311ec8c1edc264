/*
 * Builds the head of the nearby groups list: a vertical layout holding a four-column grid. It
 * creates the grid's CoverListAdapter and stores it on the fragment, which fills the covers later.
 */
package me.garlenex.ui.fragments.nearby;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import me.garlenex.ui.adapters.CoverListAdapter;
import me.garlenex.ui.base.LayoutHelper;

/**
 * Head of NearbyGroupsFragment's list: the group types as a grid of covers (filled by the fragment).
 */
class GroupsHeaderView extends LinearLayout {
    private final NearbyGroupsFragment fragment;

    GroupsHeaderView(NearbyGroupsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        setOrientation(VERTICAL);
        RecyclerView coverList = new RecyclerView(context);
        coverList.setLayoutManager(new GridLayoutManager(context, 4));
        // Nested scrolling is off so the grid moves with the outer list instead of scrolling on
        // its own.
        coverList.setNestedScrollingEnabled(false);
        fragment.coverAdapter = new CoverListAdapter(context);
        coverList.setAdapter(fragment.coverAdapter);
        addView(coverList, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }
}

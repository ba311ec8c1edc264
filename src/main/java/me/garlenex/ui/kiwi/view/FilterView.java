/*
 * Shows a horizontal strip of fifteen filter entries over a half-transparent black background. The
 * constructor builds an ordered list of FilterItem objects, each pairing a display name and icon
 * with one entry of FilterTypes.types, and gives that list to a FilterAdapter backing a
 * RecyclerView. Outside code sets a FilterListener and can mark a filter as current through
 * setCurrentKwFilter, which replaces currentFilter and refreshes the adapter with the same list.
 */
package me.garlenex.ui.kiwi.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.draviria.tracker.KwFilterType;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.kiwi.filter.FilterTypes;

/**
 * 滤镜列表
 */
public class FilterView extends LinearLayout {
    private FilterAdapter adapter;
    private List<FilterItem> filterTypes;
    /**
     * Package-visible so other classes in this package can read the selection; it stays null until
     * setCurrentKwFilter is first called.
     */
    FilterItem currentFilter;
    FilterListener onFilterListener;

    public void setOnFilterListener(FilterListener onFilterListener) {
        this.onFilterListener = onFilterListener;
    }

    public void setCurrentKwFilter(KwFilterType type) {
        // The item is built from the filter type alone, with its name looked up through
        // FilterTypes.FilterType2Name and icon resource 0, so it is a separate object from any
        // entry in filterTypes.
        this.currentFilter = new FilterItem(this, FilterTypes.FilterType2Name(type), 0, type);
        // The refresh is skipped while the adapter or list is missing or the list is empty; after
        // the constructor the list always holds fifteen entries.
        if (adapter != null && filterTypes != null && filterTypes.size() >= 1) {
            adapter.refreshData(filterTypes);
        }
    }

    public FilterView(Context context) {
        super(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView mRecyclerView = new RecyclerView(context);
        // ARGB color with alpha 0x80, so the strip is black at about half opacity.
        mRecyclerView.setBackgroundColor(0x80000000);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        addView(mRecyclerView, LayoutHelper.createLinear(-1, -1));
        filterTypes = new ArrayList<>();
        // List order is the display order, and each row reads FilterTypes.types by position, so
        // row n (from 0 to 14) must match index n of that array.
        filterTypes.add(new FilterItem(this, "NORMAL", R.mipmap.filter_normal, FilterTypes.types[0]));
        filterTypes.add(new FilterItem(this, "EARLYBIRD", R.mipmap.filter_earlybird, FilterTypes.types[1]));
        filterTypes.add(new FilterItem(this, "AMARO", R.mipmap.filter_amaro, FilterTypes.types[2]));
        filterTypes.add(new FilterItem(this, "RISE", R.mipmap.filter_rise, FilterTypes.types[3]));
        filterTypes.add(new FilterItem(this, "VALENCIA", R.mipmap.filter_valencia, FilterTypes.types[4]));
        filterTypes.add(new FilterItem(this, "SUTRO", R.mipmap.filter_sutro, FilterTypes.types[5]));
        filterTypes.add(new FilterItem(this, "BRANNAN", R.mipmap.filter_brannan, FilterTypes.types[6]));
        filterTypes.add(new FilterItem(this, "HEFE", R.mipmap.filter_hefe, FilterTypes.types[7]));
        filterTypes.add(new FilterItem(this, "XPROII", R.mipmap.filter_xproii, FilterTypes.types[8]));
        filterTypes.add(new FilterItem(this, "KEVIN", R.mipmap.filter_kevin, FilterTypes.types[9]));
        filterTypes.add(new FilterItem(this, "HUDSON", R.mipmap.filter_hudson, FilterTypes.types[10]));
        filterTypes.add(new FilterItem(this, "NASHVILLE", R.mipmap.filter_nashville, FilterTypes.types[11]));
        filterTypes.add(new FilterItem(this, "TOASTER2", R.mipmap.filter_toaster, FilterTypes.types[12]));
        filterTypes.add(new FilterItem(this, "SIERRA", R.mipmap.filter_sierra, FilterTypes.types[13]));
        filterTypes.add(new FilterItem(this, "INKWELL", R.mipmap.filter_inkwell, FilterTypes.types[14]));
        // The adapter gets this view and the list built above, then becomes the RecyclerView's
        // adapter.
        this.adapter = new FilterAdapter(this, context);
        adapter.setData(filterTypes);
        mRecyclerView.setAdapter(adapter);
    }
}

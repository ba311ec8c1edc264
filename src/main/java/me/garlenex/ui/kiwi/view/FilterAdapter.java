/*
 * Binds filter items to FilterCell rows. The current filter is held on FilterView, and a tap
 * stores the item there, redraws every row and tells the filter listener the type.
 */
package me.garlenex.ui.kiwi.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ui.kiwi.cell.FilterCell;

/**
 * the colour filters of FilterView, the current one marked; a tap picks it
 */
class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final FilterView filterView;
    private final Context context;
    /**
     * Starts empty so getItemCount is 0 before any setData.
     */
    private List<FilterItem> data = new ArrayList<>();

    FilterAdapter(FilterView filterView, Context context) {
        this.filterView = filterView;
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show on the next redraw.
     */
    void setData(List<FilterItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    void refreshData(List<FilterItem> data) {
        setData(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(new FilterCell(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FilterItem item = data.get(position);
        FilterCell cell = (FilterCell) holder.itemView;
        cell.setIcon(item.icon);
        cell.setName(item.name);
        // Matched by filter type, not by item, so any item with the current type is marked.
        cell.setCurrent(filterView.currentFilter != null && filterView.currentFilter.type == item.type);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full redraw lets the old current row lose its mark as the new one gains it.
                filterView.currentFilter = item;
                notifyDataSetChanged();
                if (filterView.onFilterListener != null) {
                    filterView.onFilterListener.onFilterChange(item.type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

/*
 * Abstract section whose layouts come from a SectionConfig. Subclasses give the item count, create
 * item holders and bind items. They may also override the header holder and header binding, which
 * default to a plain holder and doing nothing.
 */
package me.garlenex.ui.components.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One section of a SectionedAdapter: an optional header row followed by its items.
 */
public abstract class Section {

    private final Integer itemResourceId;
    private final Integer headerResourceId;
    /**
     * A hidden section is skipped by SectionedAdapter's counts, types and binding but stays
     * registered.
     */
    private boolean visible = true;

    public Section(SectionConfig config) {
        this.itemResourceId = config.getItemResourceId();
        this.headerResourceId = config.getHeaderResourceId();
    }

    public final boolean hasHeader() {
        // A header exists only when the config was given a header layout id.
        return headerResourceId != null;
    }

    public final Integer getItemResourceId() {
        return itemResourceId;
    }

    public final Integer getHeaderResourceId() {
        return headerResourceId;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Rows the section takes in the list: its header and its items.
     */
    public final int getSectionItemsTotal() {
        // A header with 3 items gives 4 rows; no header and 0 items gives 0 rows.
        return (hasHeader() ? 1 : 0) + getContentItemsTotal();
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SectionedAdapter.EmptyViewHolder(view);
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}

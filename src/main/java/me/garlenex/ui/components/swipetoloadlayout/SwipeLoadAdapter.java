/*
 * Wraps an inner RecyclerView adapter so the list shows the header views first, the inner
 * adapter's rows next and the footer views last. View types fall in three ranges: headers count up
 * from Integer.MIN_VALUE, footers count up from MIN_VALUE + 1000, and inner types are shifted up
 * by Integer.MAX_VALUE / 2. That lets onCreateViewHolder tell from the type alone which source
 * builds the holder. An observer on the inner adapter passes its change notices on, shifted by the
 * header count, and grid layouts get a span lookup that stretches headers and footers across the
 * row.
 */
package me.garlenex.ui.components.swipetoloadlayout;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Wraps a RecyclerView adapter and shows header views before its rows and footer views after them.
 */
public class SwipeLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header view types are this value plus the header's index, so with 2 headers they are
     * MIN_VALUE and MIN_VALUE + 1.
     */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE + 1000;

    private RecyclerView.Adapter innerAdapter;
    private final ArrayList<View> headerViews = new ArrayList<>();
    private final ArrayList<View> footerViews = new ArrayList<>();

    /**
     * Passes each change of the inner adapter on, adding the header count because inner position 0
     * is shown after the headers; with 2 headers, an insert at inner 3 is notified at 5.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headerCount = getHeaderViewsCount();
            notifyItemMoved(fromPosition + headerCount, toPosition + headerCount);
        }
    };

    /**
     * No earlier adapter exists here, so setAdapter only registers and announces the inner rows; a
     * null adapter fails at registration with a NullPointerException.
     */
    public SwipeLoadAdapter(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
    }

    /**
     * The old rows are announced as removed and the observer moved before the new rows are
     * announced after the headers, so the observer stays on one adapter at a time.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (innerAdapter != null) {
            notifyItemRangeRemoved(getHeaderViewsCount(), innerAdapter.getItemCount());
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.innerAdapter = adapter;
        innerAdapter.registerAdapterDataObserver(dataObserver);
        notifyItemRangeInserted(getHeaderViewsCount(), innerAdapter.getItemCount());
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    /**
     * Header and footer changes refresh the whole list because they shift every later position and
     * view type.
     */
    public void addHeaderView(View header) {
        if (header == null) {
            throw new RuntimeException("header is null");
        }
        headerViews.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footer == null) {
            throw new RuntimeException("footer is null");
        }
        footerViews.add(footer);
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerViews.size() > 0 ? headerViews.get(0) : null;
    }

    public View getFooterView() {
        return footerViews.size() > 0 ? footerViews.get(0) : null;
    }

    /**
     * Removes the first entry equal to the view; if none matches, nothing is removed but the list
     * is still refreshed.
     */
    public void removeHeaderView(View view) {
        headerViews.remove(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        footerViews.remove(view);
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    public boolean isHeader(int position) {
        return getHeaderViewsCount() > 0 && position < getHeaderViewsCount();
    }

    /**
     * Footers take the last footerCount positions: with 8 items and 1 footer, lastPosition is 7
     * and only position 7 is above 6.
     */
    public boolean isFooter(int position) {
        int lastPosition = getItemCount() - 1;
        return getFooterViewsCount() > 0 && position > lastPosition - getFooterViewsCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int headerCount = getHeaderViewsCount();
        // Header types run from MIN_VALUE to MIN_VALUE + headerCount - 1, so subtracting MIN_VALUE
        // gives back the header's index.
        if (viewType < TYPE_HEADER_VIEW + headerCount) {
            return new ViewHolder(headerViews.get(viewType - TYPE_HEADER_VIEW));
        } else if (viewType >= TYPE_FOOTER_VIEW && viewType < Integer.MAX_VALUE / 2) {
            return new ViewHolder(footerViews.get(viewType - TYPE_FOOTER_VIEW));
        } else {
            // Removing the shift added in getItemViewType hands the inner adapter its own type.
            return innerAdapter.onCreateViewHolder(parent, viewType - Integer.MAX_VALUE / 2);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderViewsCount();
        // Only rows in the inner range are bound, at their inner position; header and footer
        // holders wrap views that are already built and only get a full-span flag on staggered
        // grids.
        if (position >= headerCount && position < headerCount + innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position - headerCount);
        } else {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + getFooterViewsCount() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 5 inner rows and 1 footer: position 1 gives MIN_VALUE + 1, position 4
        // gives inner row 2's type plus MAX_VALUE / 2, and position 7 gives TYPE_FOOTER_VIEW + 0.
        int innerCount = innerAdapter.getItemCount();
        int headerCount = getHeaderViewsCount();
        if (position < headerCount) {
            return TYPE_HEADER_VIEW + position;
        } else if (position < headerCount + innerCount) {
            int innerType = innerAdapter.getItemViewType(position - headerCount);
            // Inner types at or above MAX_VALUE / 2 would overflow when shifted, so they are
            // refused.
            if (innerType >= Integer.MAX_VALUE / 2) {
                throw new IllegalArgumentException("your adapter's return value of getViewTypeCount() must < Integer.MAX_VALUE / 2");
            }
            return innerType + Integer.MAX_VALUE / 2;
        } else {
            return TYPE_FOOTER_VIEW + position - headerCount - innerCount;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The manager's earlier lookup is kept so inner rows keep their own span sizes, asked
            // with the inner position.
            final GridLayoutManager.SpanSizeLookup innerLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers and footers span every column; without an earlier lookup, inner rows
                    // take one column.
                    if (isHeader(position) || isFooter(position)) {
                        return gridManager.getSpanCount();
                    }
                    return innerLookup != null ? innerLookup.getSpanSize(position - getHeaderViewsCount()) : 1;
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

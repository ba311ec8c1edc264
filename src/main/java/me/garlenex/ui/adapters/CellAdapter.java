/*
 * Keeps the rows in one mutable list and leaves only the look of a row to a subclass: setViewCell
 * builds a view for a view type, and setData fills it from the row's object. The list changes
 * through setList, addList, addItem and removeItem, and each sends the matching RecyclerView
 * change notice so the list view stays in step with data. When a row is bound, click and
 * long-click listeners are attached only if they were set before the bind. Those listeners hand
 * over the object captured at that bind.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of objects: each row is a cell view made by setViewCell and
 * filled by setData; a click on a row gives its object to the OnItemClickListener.
 */
public abstract class CellAdapter extends RecyclerView.Adapter<CellAdapter.CellHolder> {

    public interface OnItemClickListener {
        void click(Object item);
    }

    public interface CellLongClickListener {
        boolean longClick(Object item);
    }

    protected Context context;
    /**
     * These are the backing rows, and getList returns this same list, so a caller that edits it
     * directly must send a notify call itself.
     */
    protected List<Object> data = new ArrayList<>();
    private OnItemClickListener onListener;
    private CellLongClickListener onLongClick;

    public CellAdapter(Context context) {
        this.context = context;
    }

    public abstract View setViewCell(int viewType);

    public abstract void setData(Object data, View view, int position);

    public void setOnListener(OnItemClickListener listener) {
        this.onListener = listener;
    }

    public void setOnLongClick(CellLongClickListener listener) {
        this.onLongClick = listener;
    }

    public List<Object> getList() {
        return data;
    }

    /**
     * Returns null for an index outside the list, so setData may receive null.
     */
    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setList(List<?> list) {
        setList(list, false);
    }

    /**
     * Appends the list to the rows, or (append false) replaces the rows by it.
     */
    public void setList(List<?> list, boolean append) {
        // With append true the rows are kept and only the new range is announced. Otherwise the
        // old rows are dropped and the whole set is redrawn; a null list just empties the adapter.
        if (append) {
            addList(list);
            return;
        }
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addList(List<?> list) {
        if (list != null && !list.isEmpty()) {
            // start is read before adding, so with 3 rows and 2 new items the notice reports
            // positions 3 and 4 as inserted. A null or empty list sends no notice.
            int start = data.size();
            data.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void addItem(Object item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void removeItem(Object item) {
        // Removes only the first equal object. An object that isn't present is ignored, and no
        // notice is sent.
        int index = data.indexOf(item);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = setViewCell(viewType);
        // A view built without layout params gets full width and content height. Params already
        // set by setViewCell are kept.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new CellHolder(view);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        final Object item = getItem(position);
        setData(item, holder.itemView, position);
        // A listener set after a row was bound reaches that row only once it is bound again. The
        // inner null check covers a listener later set to null on views that already hold a click
        // handler.
        if (onListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onListener != null) {
                        onListener.click(item);
                    }
                }
            });
        }
        if (onLongClick != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false when no long-click listener is set, so the long press isn't
                    // consumed.
                    return onLongClick != null && onLongClick.longClick(item);
                }
            });
        }
    }

    public static class CellHolder extends RecyclerView.ViewHolder {
        public CellHolder(View itemView) {
            super(itemView);
        }
    }
}

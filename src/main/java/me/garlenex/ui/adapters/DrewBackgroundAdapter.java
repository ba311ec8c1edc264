/*
 * Keeps its own copy of the backgrounds and the index of the one to frame. Each row is a
 * VoiceBackCell that shows the background's image, with a check when its position equals selected.
 * A click reports the row's current position and background to the listener but doesn't change
 * selected, so the caller must call setData again to move the frame.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.models.DrewBackground;
import me.garlenex.ui.cells.VoiceBackCell;

/**
 * Horizontal list of the backgrounds of a voice moment; the selected one is framed.
 */
public class DrewBackgroundAdapter extends RecyclerView.Adapter<DrewBackgroundAdapter.BackgroundHolder> {

    public interface BackgroundClickListener {
        void onClick(int position, DrewBackground background);
    }

    private final Context context;
    private final List<DrewBackground> list = new ArrayList<>();
    /**
     * An index into list; a value outside it frames no row.
     */
    private int selected = 0;
    private BackgroundClickListener listener;

    public DrewBackgroundAdapter(Context context) {
        this.context = context;
    }

    public void setListener(BackgroundClickListener listener) {
        this.listener = listener;
    }

    public List<DrewBackground> getList() {
        return list;
    }

    /**
     * Shows the backgrounds, the one at selected framed.
     */
    public void setData(List<DrewBackground> data, int selected) {
        // A null list empties the adapter. The list is copied, so later edits to the caller's list
        // aren't seen until the next setData call.
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundHolder(new VoiceBackCell(context));
    }

    @Override
    public void onBindViewHolder(final BackgroundHolder holder, int position) {
        final DrewBackground background = list.get(position);
        VoiceBackCell cell = (VoiceBackCell) holder.itemView;
        cell.setImageResource(background.getFilename());
        // Rebinding is the only way the frame moves, because selected is compared against each
        // row's position.
        cell.setCheck(position == selected);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of taken from the bind, so it stays
                // correct if rows have moved. NO_POSITION, which is given while the row is being
                // removed, is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && listener != null) {
                    listener.onClick(pos, list.get(pos));
                }
            }
        });
    }

    static class BackgroundHolder extends RecyclerView.ViewHolder {
        BackgroundHolder(View itemView) {
            super(itemView);
        }
    }
}

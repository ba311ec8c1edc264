/*
 * Lists music items with a title, a singer and a favourite star, and tracks one checked row by
 * position. Binding checks only the row whose index equals selelct_position. A tap reports the row
 * to the listener with the check state it had before the tap, then flips that row's check locally.
 * The tap handler never changes selelct_position, so a later rebind follows whatever the host last
 * set through setSelelct_position.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.models.MusicItem;
import me.garlenex.ui.cells.MusicItemCell;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicItemViewHolder> {

    private MusicListListener listener;

    private final Context context;
    private final List<MusicItem> musicList;

    /**
     * -1 means no row is checked, because no position equals it.
     */
    private int selelct_position = -1;

    public MusicListAdapter(Context context) {
        this.context = context;
        this.musicList = new ArrayList<>();
    }

    public void setSelelct_position(int position) {
        this.selelct_position = position;
    }

    public int getSelelct_position() {
        return this.selelct_position;
    }

    /**
     * A null list is ignored, while an empty list clears all rows.
     */
    public void setList(List<MusicItem> data) {
        if (data != null) {
            musicList.clear();
            musicList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        musicList.clear();
        notifyDataSetChanged();
    }

    public void addList(List<MusicItem> data) {
        if (data != null) {
            musicList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the internal list rather than a copy, so edits made through it appear only after the
     * adapter is notified.
     */
    public List<MusicItem> getList() {
        return this.musicList;
    }

    @Override
    public MusicItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MusicItemCell cell = new MusicItemCell(context);
        return new MusicItemViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(MusicItemViewHolder holder, int position) {
        MusicItem data = musicList.get(position);

        holder.setData(data,position);

    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    class MusicItemViewHolder extends RecyclerView.ViewHolder {

        private final MusicItemCell cell;

        public MusicItemViewHolder(MusicItemCell itemView) {
            super(itemView);
            this.cell = itemView;
        }

        public void setData(final MusicItem item, final int position) {

            cell.setTitle(item.getShowname());
            cell.setSubTitle(item.getSinger());
            cell.setStarCheck(item.isFavourite());

            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        // select is the check state before this tap; for example, it is false when
                        // an unchecked row is tapped, and that row then becomes checked.
                        listener.onClick(item,position,cell.getCheck());
                    }

                    if (cell.getCheck()) {
                        cell.setCheck(false);
                    } else {
                        cell.setCheck(true);
                    }
                }
            });

            cell.setListener(new MusicItemCell.MusicItemListener() {
                @Override
                public void onMusic(boolean isPause) {

                    if (null != listener) {
                        listener.onMusic(isPause);
                    }

                }

                @Override
                public void onCollection(boolean isCollection) {

                    // The star toggle is written into the item, so a later rebind of this row
                    // keeps the new favourite state.
                    item.setFavourite(isCollection);

                    if (listener != null) {
                        listener.onCollection(isCollection,item);
                    }

                }
            });

            // The check is set on every bind, so a recycled cell does not keep the check of the
            // row it showed before.
            if(selelct_position == position){
                cell.setCheck(true);
            }else{
                cell.setCheck(false);
            }

        }

    }

    public void setListener(MusicListListener listener) {
        this.listener = listener;
    }

    public interface MusicListListener {

        void onClick(MusicItem item,int position,boolean select);

        void onMusic(boolean isPlay);

        void onCollection(boolean isCollection , MusicItem musicItem);

    }
}

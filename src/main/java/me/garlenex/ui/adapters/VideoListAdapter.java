/*
 * Feeds a grid of VideoCell tiles from a list of VideoEntity, optionally preceded by a placeholder
 * tile for recording a new video. setShowTake must be called before setList or addList, since both
 * decide on the placeholder when data arrives. Tapping any tile passes its entity, position and
 * the showTake flag to the listener, and the placeholder arrives as an empty VideoEntity at
 * position 0.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hyphenate.util.TextFormater;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.R;
import me.garlenex.ui.cells.VideoCell;
import me.garlenex.ui.im.model.VideoEntity;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    private VideoListListener listener;

    private boolean showTake;

    private final Context context;

    private final List<VideoEntity> videos;

    public VideoListAdapter(Context context) {
        this.context = context;
        this.videos = new ArrayList<>();
    }

    /**
     * A null list leaves the contents unchanged but still triggers a refresh. The empty
     * VideoEntity at index 0 takes the record slot, so real videos start at position 1.
     */
    public void setList(List<VideoEntity> data) {
        if (data != null) {
            videos.clear();

            if (showTake) {
                videos.add(0, new VideoEntity()); //headObject,如果有第一个拍摄视频位置，添加空VideoEntity
            }

            videos.addAll(data);
        }

        notifyDataSetChanged();
    }

    /**
     * The placeholder is added only when the list was empty before this append: appending 5 videos
     * to an empty adapter gives size 5, equal to list.size(), so the placeholder is inserted for 6
     * items; a later append of 5 makes 11 against 5 and adds none.
     */
    public void addList(List<VideoEntity> list) {
        if (list != null) {
            videos.addAll(list);

            if (showTake && videos.size() == list.size()) {
                videos.add(0, new VideoEntity());
            }
        }

        notifyDataSetChanged();

    }

    public void setShowTake(boolean showTake) {
        this.showTake = showTake;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        VideoCell cell = new VideoCell(context);
        return new VideoViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoEntity video = videos.get(position);

        holder.bindItem(video, position);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        final VideoCell cell;

        public VideoViewHolder(VideoCell itemView) {
            super(itemView);
            this.cell = itemView;
        }

        /**
         * Scale type and background are reset first because recycled cells may still carry the
         * placeholder's centered icon and white background.
         */
        private void bindItem(final VideoEntity video, final int position) {

            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setBackgroundColor(0xff202026);

            if (showTake) {

                if (position == 0) {

                    //第一个位置显示拍摄视图
                    cell.setImageResource(R.mipmap.ic_video_select);

                    cell.setScaleType(ImageView.ScaleType.CENTER);

                    cell.setBackgroundColor(0xffffffff);

                    // Hides the size data on the record tile.
                    cell.showData(false);

                } else {

                    if (video == null) {
                        return;
                    }

                    cell.setImageResource(video.filePath);
                    cell.setSize("" + TextFormater.getDataSize(video.size));

                    cell.showData(true);
                }

            } else {

                if (video == null) {
                    return;
                }

                cell.setImageResource(video.filePath);
                cell.setSize("" + TextFormater.getDataSize(video.size));

            }

            // The listener is set only on tiles that got past the null checks above.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onClick(video, position, showTake);
                    }

                }
            });


        }
    }

    public void setListener(VideoListListener listener) {
        this.listener = listener;
    }

    public interface VideoListListener {

        void onClick(Object data, int position, boolean takeVideo);

    }

}

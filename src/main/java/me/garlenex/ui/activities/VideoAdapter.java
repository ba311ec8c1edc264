package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.im.model.VideoEntity;
import me.garlenex.utils.AndroidUtilities;

/**
 * The grid of VideoSelectActivity: an optional "take a video" tile first, then the local videos
 * (thumbnail and duration).
 */
class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
    private static final int TYPE_TAKE = 0;
    private static final int TYPE_VIDEO = 1;

    private final Context context;
    private final List<VideoEntity> videos = new ArrayList<>();
    private VideoAdapterListener listener;
    private boolean showTake = true;

    VideoAdapter(Context context) {
        this.context = context;
    }

    public void setListener(VideoAdapterListener listener) {
        this.listener = listener;
    }

    public void setShowTake(boolean showTake) {
        this.showTake = showTake;
        notifyDataSetChanged();
    }

    public void setList(List<VideoEntity> list) {
        videos.clear();
        if (list != null) {
            videos.addAll(list);
        }
        notifyDataSetChanged();
    }

    private int offset() {
        return showTake ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return showTake && position == 0 ? TYPE_TAKE : TYPE_VIDEO;
    }

    @Override
    public int getItemCount() {
        return videos.size() + offset();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = AndroidUtilities.getRealScreenSize().x / 3 - AndroidUtilities.dp(2);
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RecyclerView.LayoutParams(-1, size));
        frame.setBackgroundColor(0xfff0f0f0);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(viewType == TYPE_TAKE ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_CROP);
        frame.addView(imageView, LayoutHelper.createFrame(-1, -1f));
        TextView durationView = new TextView(context);
        durationView.setTextColor(Color.WHITE);
        durationView.setTextSize(12);
        durationView.setShadowLayer(2, 0, 1, 0x80000000);
        frame.addView(durationView, LayoutHelper.createFrame(-2, -2, Gravity.END | Gravity.BOTTOM, 0, 0, 5, 3));
        return new VideoHolder(frame, imageView, durationView);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        if (getItemViewType(position) == TYPE_TAKE) {
            holder.imageView.setImageResource(R.mipmap.ic_moment_take);
            holder.durationView.setText("");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTakeClick();
                    }
                }
            });
            return;
        }
        final int index = position - offset();
        final VideoEntity video = videos.get(index);
        Glide.with(context).load(Uri.fromFile(new File(video.filePath))).centerCrop().into(holder.imageView);
        int seconds = video.duration / 1000;
        holder.durationView.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoClick(video, index);
                }
            }
        });
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView durationView;

        VideoHolder(View itemView, ImageView imageView, TextView durationView) {
            super(itemView);
            this.imageView = imageView;
            this.durationView = durationView;
        }
    }
}

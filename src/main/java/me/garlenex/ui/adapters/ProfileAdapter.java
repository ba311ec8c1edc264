/*
 * Displays profile Status items as ProfileMomentCell rows and picks the image and badge from the
 * status type. A video shows its cover and duration, a voice its background and a voice icon, and
 * anything else its first photo plus a photo count when there are two or more photos. setData
 * replaces the items, addData appends them with a range insert, and binding near the end asks the
 * AdapterListener for the next page.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.R;
import me.garlenex.models.Status;
import me.garlenex.ui.cells.ProfileMomentCell;

/**
 * The moments on a profile (ProfileMod), one ProfileMomentCell each: the picture, the video's cover or the
 * voice's background, its text, and the number of pictures or the video's length. A click opens the
 * moments at that row; reaching the last rows asks for more.
 */
public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.MomentHolder> {

    public interface AdapterListener {
        void onMomentClick(ArrayList<Status> status, int position);

        void onLoadMore();
    }

    private final Context context;
    private final ArrayList<Status> items = new ArrayList<>();
    private AdapterListener listener;

    public ProfileAdapter(Context context) {
        this.context = context;
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public List<Status> getItems() {
        return items;
    }

    public void setData(List<Status> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<Status> list) {
        if (list != null && !list.isEmpty()) {
            int start = items.size();
            items.addAll(list);
            // Only the new range is announced: with 20 items and 10 added, positions 20 to 29 are
            // inserted; a null or empty list changes nothing.
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MomentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MomentHolder(new ProfileMomentCell(context));
    }

    @Override
    public void onBindViewHolder(final MomentHolder holder, int position) {
        Status status = items.get(position);
        ProfileMomentCell cell = (ProfileMomentCell) holder.itemView;
        // Cells are recycled, so the voice icon, length badge and time are cleared first; without
        // this a photo row could keep an earlier video's duration.
        cell.hideVoice();
        cell.hideLength();
        cell.setTime(null);
        if (status.getType() == Status.StatusType.VIDEO && status.getVideo() != null) {
            cell.setImageResource(status.getVideo().getPic());
            cell.setLength(true, status.getVideo().getDuration());
        } else if (status.getType() == Status.StatusType.VOICE && status.getVoice() != null) {
            cell.setImageResource(status.getVoice().getBgpic());
            cell.setVoiceImage(R.mipmap.ic_msgtype_voice);
        } else {
            List<Status.StatusPhoto> photos = status.getPhotos();
            cell.setImageResource(photos != null && !photos.isEmpty() ? photos.get(0).getUrl() : null);
            // The count badge appears only for two or more photos: three photos call
            // setLength(false, 3), while one photo shows no badge.
            if (photos != null && photos.size() > 1) {
                cell.setLength(false, photos.size());
            }
        }
        cell.setContent(status.getText_blob() != null ? status.getText_blob().getText() : null);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time; indexOf gives -1 when the status is gone,
                // which equals RecyclerView.NO_POSITION, so such clicks are dropped.
                int pos = items.indexOf(status);
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    // A copy is passed so later setData or addData calls do not change the list
                    // the listener holds.
                    listener.onMomentClick(new ArrayList<>(items), pos);
                }
            }
        });
        // Fires on every bind of the last two rows (positions 8 and 9 of 10), so the listener can
        // be asked more than once for the same page.
        if (listener != null && position >= items.size() - 2) {
            listener.onLoadMore();
        }
    }

    static class MomentHolder extends RecyclerView.ViewHolder {
        MomentHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Shows a list of Moment objects in a RecyclerView, one PersonInfoCell per row, and sends the
 * row's avatar, like, more-option and image clicks to a MomentListListener. The adapter owns its
 * moments list. refresh and clear replace it and redraw everything, while remove and notifyChanged
 * find a moment with indexOf (equals) and touch only its row. addAll appends without notifying the
 * RecyclerView. With no listener set, the clicks do nothing.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.models.Moment;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.cells.PersonInfoCell;
import me.garlenex.ui.components.OnImageItemClickListener;

/**
 * The moments of one user (MomentListActivity, NearByMomentListActivity), one PersonInfoCell each;
 * the row's buttons are reported to the MomentListListener.
 */
public class MomentListAdapter2 extends RecyclerView.Adapter<MomentListAdapter2.MomentHolder> {

    private final Context context;
    /**
     * Backing list read by getItemCount and onBindViewHolder; getMoments hands out this same list,
     * so changes made through it reach the adapter without any notify call.
     */
    private final List<Moment> moments = new ArrayList<>();
    private BaseActivity baseActivity;
    private MomentListListener listener;

    public MomentListAdapter2(Context context) {
        this.context = context;
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void setListener(MomentListListener listener) {
        this.listener = listener;
    }

    public List<Moment> getMoments() {
        return moments;
    }

    public void setItems(List<Moment> items) {
        refresh(items);
    }

    /**
     * Replaces the contents rather than the list object, so the reference from getMoments stays
     * valid; null leaves the list empty.
     */
    public void refresh(List<Moment> items) {
        moments.clear();
        if (items != null) {
            moments.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the moments; the caller announces the inserted range.
     */
    public void addAll(List<Moment> items) {
        if (items != null) {
            moments.addAll(items);
        }
    }

    public void clear() {
        moments.clear();
        notifyDataSetChanged();
    }

    public void remove(Moment moment) {
        // indexOf matches by equals, so only the first equal moment is removed; a moment not in
        // the list is ignored and nothing is notified.
        int index = moments.indexOf(moment);
        if (index >= 0) {
            moments.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void notifyChanged(Moment moment) {
        int index = moments.indexOf(moment);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * Turns the like of the moment on or off and redraws its row.
     */
    public void updateBackGroundThumb(Moment moment) {
        // Unliking clamps the count at zero: a liked moment with praiseCnt 0 stays at 0 instead of
        // going to -1. The redraw goes through notifyChanged, so a moment not held by this adapter
        // is still changed but no row redraws.
        if (moment.isHasPraise()) {
            moment.setHasPraise(false);
            moment.setPraiseCnt(Math.max(0, moment.getPraiseCnt() - 1));
        } else {
            moment.setHasPraise(true);
            moment.setPraiseCnt(moment.getPraiseCnt() + 1);
        }
        notifyChanged(moment);
    }

    @Override
    public int getItemCount() {
        return moments.size();
    }

    @Override
    public MomentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PersonInfoCell cell = new PersonInfoCell(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MomentHolder(cell);
    }

    @Override
    public void onBindViewHolder(final MomentHolder holder, int position) {
        final Moment moment = moments.get(position);
        final PersonInfoCell cell = (PersonInfoCell) holder.itemView;
        // The cell gets the screen only when the stored activity is also a BaseFragment2; a null
        // activity fails this check.
        if (baseActivity instanceof BaseFragment2) {
            cell.setActivity((BaseFragment2) baseActivity);
        }
        MomentListAdapter.bindMoment(cell, moment, false);
        cell.setAvatarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when clicked, not captured at bind time, so a row
                    // shifted by later removals reports its current index; a row being removed
                    // reports RecyclerView.NO_POSITION.
                    listener.onHeadClick(holder.getAdapterPosition(), moment);
                }
            }
        });
        cell.setLikeCountListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPraiseListener(moment);
                }
            }
        });
        cell.setMoreOptionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                int pos = holder.getAdapterPosition();
                // Each press fires two callbacks in order, the positional on...Listener one and
                // then the moment-only one, so a listener that overrides either form receives it.
                if (MomentListAdapter.isMine(moment)) {
                    listener.onDeleteListener(pos, moment);
                    listener.delete(moment);
                } else {
                    listener.onReportListener(pos, moment);
                    listener.report(moment);
                }
            }
        });
        // A tap on the single large image and a tap on an item of the image grid report the same
        // onImageClick with the cell as the view; the URLs and index are not passed on.
        cell.setOnImageItemClick(new OnImageItemClickListener() {
            @Override
            public void onLargeImageClick(String largeUrl) {
                if (listener != null) {
                    listener.onImageClick(cell, holder.getAdapterPosition(), moment);
                }
            }

            @Override
            public void onImageItemClick(ArrayList<CharSequence> largeUrls, int index) {
                if (listener != null) {
                    listener.onImageClick(cell, holder.getAdapterPosition(), moment);
                }
            }
        });
    }

    static class MomentHolder extends RecyclerView.ViewHolder {
        MomentHolder(View itemView) {
            super(itemView);
        }
    }
}

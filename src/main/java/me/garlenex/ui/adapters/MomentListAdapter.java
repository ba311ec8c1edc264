/*
 * Copies the moments into its own list and binds each one to a PersonInfoCell through bindMoment.
 * Every click in the cell (avatar, like count, comment count, more button, pictures) goes to one
 * MomentItemListener, which is read at click time. Most clicks report the row's current adapter
 * position. The like click passes the cell instead, so the screen can update that cell in place.
 * baseActivity and comeNearByMoment are read only during a bind, so rows bound before they are set
 * don't see them.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.UserSession;
import me.garlenex.models.Moment;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.cells.PersonInfoCell;
import me.garlenex.ui.components.OnImageItemClickListener;

/**
 * The moments of the nearby page, one PersonInfoCell each (author, text, pictures, likes, comments).
 */
public class MomentListAdapter extends RecyclerView.Adapter<MomentListAdapter.MomentHolder> {

    private final Context context;
    private final List<Moment> moments = new ArrayList<>();
    /**
     * Handed to each cell only when it is a BaseFragment2; otherwise cells get no activity.
     */
    private BaseActivity baseActivity;
    private MomentItemListener listener;
    /**
     * When true, rows show the distance instead of the city. Rows already bound change only after
     * a rebind.
     */
    private boolean comeNearByMoment;

    public MomentListAdapter(Context context) {
        this.context = context;
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void setListener(MomentItemListener listener) {
        this.listener = listener;
    }

    /**
     * On the nearby page a row shows the distance to the author instead of the city.
     */
    public void setComeNearByMoment(boolean comeNearByMoment) {
        this.comeNearByMoment = comeNearByMoment;
    }

    public void setList(List<Moment> list) {
        moments.clear();
        if (list != null) {
            moments.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<Moment> getList() {
        return moments;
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
        if (baseActivity instanceof BaseFragment2) {
            cell.setActivity((BaseFragment2) baseActivity);
        }
        bindMoment(cell, moment, comeNearByMoment);
        cell.setAvatarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the row is being removed.
                    // It is passed on as is.
                    listener.onAvatarClick(holder.getAdapterPosition(), moment);
                }
            }
        });
        cell.setLikeCountListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The cell is passed instead of a position so the screen can change its like
                    // count directly.
                    listener.onPraiseClick(moment, cell);
                }
            }
        });
        cell.setCommentCountListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClick(holder.getAdapterPosition(), moment);
                }
            }
        });
        cell.setMoreOptionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // isMine is worked out at click time, against whichever user is signed in
                    // then.
                    listener.onMoreClick(holder.getAdapterPosition(), moment, isMine(moment));
                }
            }
        });
        cell.setOnImageItemClick(new OnImageItemClickListener() {
            @Override
            public void onLargeImageClick(String largeUrl) {
                if (listener != null) {
                    // A single large picture is sent as a one-item list with index 0, the same
                    // form as a tap in the picture grid.
                    ArrayList<CharSequence> urls = new ArrayList<>();
                    urls.add(largeUrl);
                    listener.onImageClick(moment, urls, 0);
                }
            }

            @Override
            public void onImageItemClick(ArrayList<CharSequence> largeUrls, int index) {
                if (listener != null) {
                    listener.onImageClick(moment, largeUrls, index);
                }
            }
        });
    }

    /**
     * False when no user is signed in; otherwise compares the moment's publisher id with the
     * current user's id.
     */
    static boolean isMine(Moment moment) {
        return UserSession.getCurrentUser() != null && moment.getPubUid() == UserSession.getCurrentUser().userId;
    }

    /**
     * Fills a PersonInfoCell with a moment: author, place or distance and time, text, pictures or the shared
     * item, likes and comments.
     */
    static void bindMoment(PersonInfoCell cell, Moment moment, boolean showDistance) {
        cell.setAvatarResource(moment.getPubAvatar());
        cell.setNickName(moment.getPubNickname());
        if (showDistance) {
            cell.setDistance(moment.getDistance(), moment.getPubTime());
        } else {
            cell.setAddress(moment.getPubCity(), moment.getPubTime());
        }
        cell.setMoodText(moment.getPubDesc());
        cell.setMaxMood();
        // A non-zero share id marks a shared item, which is drawn in place of the pictures.
        if (moment.getShareid() != 0) {
            cell.setMomentTypeArgs(moment);
        } else {
            cell.setImageResource(moment.getPhotos());
        }
        cell.setMoodTextSize(moment);
        cell.setLikeCount(moment.getPraiseCnt());
        cell.setMoreLikeNum(moment.isHasPraise());
        cell.setCommentCount(moment.getCommentCnt());
        cell.setTime(moment.getPubTime());
        // The options row is made visible on every bind, so a recycled cell shows it again.
        cell.setOptionVisibility(View.VISIBLE);
    }

    static class MomentHolder extends RecyclerView.ViewHolder {
        MomentHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Feeds a RecyclerView with topic reply comments, turning each one into a TopicReplyCell that
 * shows the quoted earlier reply, author, time and text or image. Callers fill the list with
 * setList, addList, refresh or clearData, and each call sends the matching RecyclerView
 * notification. Clicks on a cell, its avatar or its quoted block go to the one TopicReplyListener
 * set through setListener.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.models.TopicComment;
import me.garlenex.ui.cells.TopicReplyCell;
import me.garlenex.utils.TimeUtils;

public class TopicReplyAdapter extends RecyclerView.Adapter<TopicReplyAdapter.TopicReplyViewHolder> {

    private Context context;

    private List<TopicComment> comments;

    private TopicReplyListener listener;

    public TopicReplyAdapter(Context context) {
        this.context = context;
        this.comments = new ArrayList<>();
    }

    /**
     * Returns the adapter's own backing list, so any change made through it skips the RecyclerView
     * notifications.
     */
    public List<TopicComment> getList() {

        return comments;

    }

    /**
     * A null or empty list is ignored and leaves the current items as they are; use clearData to
     * empty the adapter.
     */
    public void setList(List<TopicComment> data) {
        if (data != null && data.size() >= 1) {
            comments.clear();
            comments.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addList(List<TopicComment> data) {
        if (data != null && data.size() >= 1) {
            comments.addAll(data);
            // The start index is the old size. For example, with 10 items plus 5 more, the size
            // becomes 15 and the range starts at 10 and covers 5 items.
            notifyItemRangeInserted(comments.size() - data.size(), data.size());
        }
    }

    /**
     * Removes the first comment whose id equals comment_id, then updates the rows from that point
     * on.
     */
    public void refresh(int comment_id) {
        int position = 0;
        for (int i = 0; i < comments.size(); i++) {
            TopicComment comment = comments.get(i);
            if (comment.getId() == comment_id) { //判断该回复的id
                position = i;
                break;
            }
        }

        comments.remove(position);
        notifyItemRemoved(position);
        //删除的不是最后一条时，刷新其后的条目
        if (position != comments.size()) {
            // For example, with 6 items and index 2 removed, the size becomes 5 and indexes 2 to 4
            // (3 items) are rebound.
            notifyItemRangeChanged(position, comments.size() - position);
        }
    }

    public void clearData() {

        this.comments.clear();

        this.notifyDataSetChanged();

    }

    @Override
    public TopicReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TopicReplyCell cell = new TopicReplyCell(context);
        return new TopicReplyViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(TopicReplyViewHolder holder, int position) {
        holder.setData(comments.get(position));
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    class TopicReplyViewHolder extends RecyclerView.ViewHolder {

        TopicReplyCell cell;

        public TopicReplyViewHolder(TopicReplyCell itemView) {
            super(itemView);
            this.cell = itemView;
        }

        /**
         * Called on every bind, so every cell field and click handler is set again here. The
         * handlers capture this comment, which keeps recycled cells from reporting a previous
         * item.
         */
        public void setData(final TopicComment comment) {

            // A quote is shown only when the reply info and its profile both exist; otherwise the
            // quoted block is hidden.
            if (comment.getReplayinfo() != null && comment.getReplayinfo().getProfileInfo() != null) { //有引用时，显示引用
                if (!TextUtils.isEmpty(comment.getReplayinfo().getComments())) { //引用的是文本
                    // Nickname and text are escaped before they go into the font tags, so angle
                    // brackets in user text cannot change the markup.
                    String oldStr = "<font color=\"#BD4074\">" + htmlText(comment.getReplayinfo().getProfileInfo().getNickname()) + "</font>" + "  " + "<font color=\"#A9A9B3\">" + htmlText(comment.getReplayinfo().getComments()) + "</font>";
                    cell.setOldText(oldStr);
                } else { //被引用的是多媒体类型
                    String oldStr = "<font color=\"#BD4074\">" + htmlText(comment.getReplayinfo().getProfileInfo().getNickname()) + "</font>";
                    cell.setOldText(oldStr);
                    cell.setOldImage(comment.getReplayinfo().getImg_local(), comment.getReplayinfo().getImg_remote());
                }

            } else {
                cell.hideOldLayouy();
            }

            //头像和名字
            if (comment.getProfileInfo() != null) {
                cell.setAvatarResource(comment.getProfileInfo().getAvatar(),comment.getProfileInfo().getGender());
                cell.setName(comment.getProfileInfo().getNickname());
            }

            //评论时间
            cell.setDateTime(TimeUtils.timeTopic(comment.getComment_time()));

            // Text takes priority over media, so a comment with both shows only its text.
            if (!TextUtils.isEmpty(comment.getComments())) { //当前评论有文字，显示文字评论
                cell.setContent(comment.getComments());
            } else { // 显示多媒体文件
                cell.setImage(comment.getImg_local(), comment.getImg_remote());
            }

            cell.setAvatarClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAvatarClick(comment.getComment_uid());
                    }
                }
            });

            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs the profile because its avatar and nickname are passed to the
                    // listener.
                    if (listener != null && comment.getProfileInfo() != null) {
                        listener.OnClick(comment.getId(), comment.getComment_uid(), comment.getProfileInfo().getAvatar(), comment.getComments(), comment.getProfileInfo().getNickname());
                    }
                }
            });

            cell.setOldLayoutClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null && comment.getProfileInfo() != null && comment.getReplayinfo() != null ) {

                        listener.onOldLayoutClick(comment.getReplayinfo().getProfileInfo().getUid());
                    }

                }
            });

        }


    }

    /**
     * A null value becomes the literal text "null"; any other value is HTML-escaped.
     */
    private static String htmlText(String text) {
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }

    public void setListener(TopicReplyListener listener) {
        this.listener = listener;
    }


    public interface TopicReplyListener {

        void onAvatarClick(int uid);

        void OnClick(int comment_id, int uid, String avatar, String reply_note, String nickname);

        void onOldLayoutClick(int uid);

    }
}

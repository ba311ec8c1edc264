/*
 * Shows a topic's Post list, with each row a private PostCell built in code. The cell has the post
 * text, then a bar with a replies button at one end and a more button at the other, then a
 * divider. Binding sets the text and three click listeners that report the post to TopicListener
 * as a content, children or more-option click. The more click also passes the row's layout
 * position. refresh and clear replace the posts and redraw all rows.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.Post;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.TopicHeadCell;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.utils.AndroidUtilities;

/**
 * The posts of a topic: each row shows the post's text, a replies button and a "more" button.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.PostHolder> {

    private final Context context;
    /**
     * getPosts returns this list itself; refresh replaces its contents, so that reference stays
     * valid.
     */
    private final List<Post> posts = new ArrayList<>();
    private TopicListener listener;
    private TopicHeadCell topicHeadCell;

    public TopicAdapter(Context context) {
        this.context = context;
    }

    public void setListener(TopicListener listener) {
        this.listener = listener;
    }

    /**
     * The topic's header shown above the posts.
     */
    public void setTopicHeadCell(TopicHeadCell headCell) {
        this.topicHeadCell = headCell;
    }

    public List<Post> getPosts() {
        return posts;
    }

    public void refresh(List<Post> list) {
        posts.clear();
        if (list != null) {
            posts.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        posts.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostHolder(new PostCell(context));
    }

    @Override
    public void onBindViewHolder(final PostHolder holder, int position) {
        final Post post = posts.get(position);
        PostCell cell = (PostCell) holder.itemView;
        cell.setContent(post.getContent());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentListener(post);
                }
            }
        });
        cell.repliesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildrenListener(post);
                }
            }
        });
        cell.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLayoutPosition is read at click time, so it gives the row's place as
                    // currently laid out rather than the position it was bound at.
                    listener.onMorePrimaryListener(post, holder.getLayoutPosition());
                }
            }
        });
    }

    static class PostHolder extends RecyclerView.ViewHolder {
        PostHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Built once per view holder and rebound for each post. Only the text changes per bind, so the
     * two buttons are fields that onBindViewHolder attaches listeners to.
     */
    private static class PostCell extends LinearLayout {

        private final TextView contentView;
        final TextView repliesView;
        final ImageView moreView;

        PostCell(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            contentView = new TextView(context);
            contentView.setTextSize(16);
            contentView.setTextColor(Theme.textColorPrimary);
            contentView.setTypeface(Theme.typeface);
            // Long posts are cut to six lines ending in an ellipsis.
            contentView.setMaxLines(6);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            // Text aligns right in right-to-left locales and left otherwise.
            contentView.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
            addView(contentView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 15, 12, 15, 0));

            LinearLayout bottom = new LinearLayout(context);
            bottom.setOrientation(HORIZONTAL);
            bottom.setGravity(Gravity.CENTER_VERTICAL);
            addView(bottom, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 44));

            repliesView = new TextView(context);
            repliesView.setGravity(Gravity.CENTER_VERTICAL);
            repliesView.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
            repliesView.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
            // The comment icon goes on the reading-start side: right of the label in RTL, left
            // otherwise.
            if (LocaleController.isRTL) {
                repliesView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_topic_details_comment, 0);
            } else {
                repliesView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_topic_details_comment, 0, 0, 0);
            }
            bottom.addView(repliesView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT));

            // A zero-width spacer with weight 1 takes the free space and pushes moreView to the
            // far end of the bar.
            bottom.addView(new View(context), LayoutHelper.createLinear(0, 1, 1.0f, Gravity.CENTER_VERTICAL));

            moreView = new ImageView(context);
            moreView.setScaleType(ImageView.ScaleType.CENTER);
            moreView.setImageResource(R.mipmap.ic_moment_btn_more);
            moreView.setBackgroundDrawable(Theme.createBarSelectorDrawable());
            // The more button gets a fixed 48 by 44 area that matches the 44-high bar.
            bottom.addView(moreView, LayoutHelper.createLinear(48, 44));

            View divider = new View(context);
            divider.setBackgroundColor(0xffe5e5e5);
            // A full-width line one pixel high separates rows.
            addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }

        void setContent(String content) {
            // Empty or null text hides the text view, so the row shrinks to the button bar.
            // VISIBLE must be set again because an earlier post may have hidden this recycled
            // cell's text.
            if (TextUtils.isEmpty(content)) {
                contentView.setVisibility(GONE);
            } else {
                contentView.setVisibility(VISIBLE);
                // Emoji are swapped in using the text paint's font metrics, so they are sized to
                // the line.
                contentView.setText(EmojiManager.getInstance().replaceEmoji(content, contentView.getPaint().getFontMetricsInt(), null));
            }
        }
    }
}

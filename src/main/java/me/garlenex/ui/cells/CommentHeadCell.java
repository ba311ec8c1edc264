/*
 * Builds the header of a comment page from a person info block, a divider and a hidden row of
 * avatars for people who liked the item. Most content setters forward straight to the inner info
 * cell. setLikePeopleData rebuilds the avatar row on each call and also pushes the like count text
 * and a marker into the info cell. Listener setters wrap the caller's listener together with this
 * cell before handing it to the inner cell or the like row.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.models.User;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.OnImageItemClickListener;
import me.garlenex.utils.AndroidUtilities;

public class CommentHeadCell extends LinearLayout {
    OnHeadCellListener onListener;
    PersonInfoCell cell;
    private Context mContext;
    private RelativeLayout mLikeLayout, likeContentLayout;

    private TextView likeCount;

    public CommentHeadCell(Context context) {
        super(context);
        mContext = context;
        setBackgroundColor(0xffffffff);
        setOrientation(VERTICAL);
        setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        init();
    }

    private void init() {
        cell = new PersonInfoCell(mContext);
        cell.setViewVisilibity(View.GONE);
        addView(cell, LayoutHelper.createRelative(-1, -2));

        addView(new DividerSmallCell(mContext), LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 1));
        mLikeLayout = new RelativeLayout(mContext);
        mLikeLayout.setBackgroundDrawable(Theme.createListSelectorDrawable(mContext));
        mLikeLayout.setVisibility(GONE);
        // The like row is 56 high and stays hidden until setLikePeopleData receives at least one
        // user.
        addView(mLikeLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 56));
        likeContentLayout = new RelativeLayout(mContext);
        likeContentLayout.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        mLikeLayout.addView(likeContentLayout, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // likeCount is the first child of likeContentLayout and must stay first. setLikePeopleData
        // removes every child from index 1 onward to clear old avatars while keeping this label.
        likeCount = new TextView(mContext);
        likeCount.setVisibility(GONE);
        likeCount.setTypeface(Theme.typeface);
        likeCount.setTextSize(16);
        likeCount.setTextColor(0xffff237d);
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // ALIGN_PARENT_END, available from API 17, puts the overflow count at the trailing edge in
        // either layout direction. Older versions fall back to the right edge.
        if (Build.VERSION.SDK_INT >= 17) {
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        likeContentLayout.addView(likeCount, params);

        // Runs after cell is created, because initE calls methods on it.
        initE();
    }

    public void setVideoData(String url, String coverUrl, int w, int h, MediaData mediaData) {
        cell.setVideoData(url, coverUrl, w, h, mediaData);
    }

    /**
     * Gives the inner cell listeners built around this header, so its item and like-count events
     * are routed through this cell.
     */
    public void initE() {
        cell.setOnListener(new HeadCellItemListener(this));
        cell.setLikeCountListener(new HeadLikeCountListener(this));
    }

    public void setOnListener(OnHeadCellListener listener) {
        onListener = listener;
    }

    public void setAvatarResource(String url) {
        cell.setAvatarResource(url);
    }

    public void setUserNickName(String name) {
        cell.setNickName(name);
    }

    public void setReleaseDate(String time, int category) {
        // Passes the time and category on to the inner cell's setAddress.
        cell.setAddress(time, category);
    }

    public void setReleaseLocation(double location, int category) {
        // Passes the value and category on to the inner cell's setDistance.
        cell.setDistance(location, category);
    }

    public void setMdate(int date) {
        cell.setTime(date);
    }

    public void setImageResource(List<?> url) {
        cell.setImageResource(url);
    }

    //设置动态类型
    public void setMomentTypeArgs(Object tag) {
        cell.setMomentTypeArgs(tag);
    }

    //图文分页Item点击事件
    public void setOnImageItemClick(OnImageItemClickListener click) {
        cell.setOnImageItemClick(click);
    }

    public void setMoodText(String text) {
        cell.setMoodText(text);

    }

    public void setMoodTextSize(Object attachment) {
        cell.setMoodTextSize(attachment);
    }

    public void setAvatarClickListener(View.OnClickListener listener) {
        cell.setAvatarClickListener(new HeadAvatarClickWrapper(this, listener));
    }

    public void setLikePeopleData(List<User> users, int count) {
        // Clears avatars left by the previous call and keeps likeCount at index 0. When only
        // likeCount is present, this removes zero views.
        likeContentLayout.removeViews(1, likeContentLayout.getChildCount() - 1);

        StringBuilder countText = new StringBuilder();
        // The text is built from count, not users.size(), and is set even when users is empty.
        countText.append(LocaleController.getString(R.string.likes, count));
        cell.setLikeCount(countText.toString());
        if (users.size() >= 1) {

            mLikeLayout.setVisibility(VISIBLE);
            // maxCount is how many 37dp slots fit in the screen width minus 40dp. Example: a width
            // of 1080 px with dp(1) = 3 px gives (1080 - 120) / 111 = 8.
            int maxCount = (AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(40)) / AndroidUtilities.dp(37);
            if (users.size() > maxCount) {
                // On overflow another 40dp is kept free for the "+N" label, so fewer avatars fit:
                // (1080 - 240) / 111 = 7 in the example. With count 20 the label reads "+13".
                int showCount = (AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(80)) / AndroidUtilities.dp(37);
                likeCount.setVisibility(VISIBLE);
                likeCount.setText("+" + (count - showCount));
                for (int i = 0; i < showCount; i++) {
                    addImageAvatar(users, i);
                }
            } else {
                likeCount.setVisibility(GONE);
                for (int i = 0; i < users.size(); i++) {
                    addImageAvatar(users, i);
                }
            }
            // Marks the inner cell when the signed-in user is among the likers. The early return
            // skips the false call below.
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).getUid() == UserSession.getCurrentUser().userId) {
                    cell.setMoreLikeNum(true);
                    return;
                }
            }
            cell.setMoreLikeNum(false);
        } else {
            // With no likers the row is hidden and the marker cleared. Old avatars were already
            // removed above.
            mLikeLayout.setVisibility(GONE);
            cell.setMoreLikeNum(false);
        }

    }

    private void addImageAvatar(List<User> users, int index) {
        // Each call creates a new avatar view. Earlier ones are discarded by the removeViews call,
        // so repeated binding does not pile them up.
        final CircleImageView imageView = new CircleImageView(mContext);
        // Shows the default avatar until the load finishes, with no fade.
        ApplicationLoader.imageLoader.load(users.get(index).getAvatar()).placeholder(R.mipmap.ic_default_avatar).dontAnimate().into(imageView);
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(32, 32);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        if (LocaleController.isRTL) {
            // Avatar i is offset i × 37dp from the start edge. A 32-wide avatar therefore leaves a
            // 5dp gap before the next one, measured from the right in RTL.
            params.setMargins(0, 0, AndroidUtilities.dp(index * 37), 0);
        } else {
            params.setMargins(AndroidUtilities.dp(index * 37), 0, 0, 0);
        }

        likeContentLayout.addView(imageView, params);
    }


    public void setLikeClickListener(OnClickListener onClickListener) {
        // The caller's listener is wrapped with this cell before being set on the like row.
        mLikeLayout.setOnClickListener(new LikeClickWrapper(this, onClickListener));
    }

    public void setMoreLikeNum(boolean icon) {
        cell.setMoreLikeNum(icon);
    }

}

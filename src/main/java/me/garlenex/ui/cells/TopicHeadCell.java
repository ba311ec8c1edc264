/*
 * Builds the header block of a topic details screen: a white title, an info line, a row of
 * overlapping follower avatars followed by a follower count, and a join/joined button on the
 * right. updateInfo fills the title, count and join state from a TopicDetailsHeader.
 * setFollowCount can also place avatars from a member list. The count text view is created on the
 * first setFollowCount call and reused afterwards. Click listeners are wrapped so that passing
 * null is ignored at click time.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.TopicDetailsHeader;
import me.garlenex.models.TopicDetailsHeader.MemberInfo;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.utils.AndroidUtilities;

public class TopicHeadCell extends LinearLayout {

    private LinearLayout contentLayout;
    private RelativeLayout mAvatarLayout;
    private TextView mTitle;
    private TextView mInfo;
    private TextView mBtnFollow;
    private TextView tvFollow;

    /**
     * Kept so setFollowCount can create avatar and count views after construction.
     */
    private Context mContext;

    public TopicHeadCell(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(LayoutHelper.createLinear(-1, -2));
        setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(1), AndroidUtilities.dp(15), AndroidUtilities.dp(20));

        mTitle = new TextView(context);
        mTitle.setTypeface(Theme.regularTypeface);
        mTitle.setTextColor(0xffffffff);
        mTitle.setTextSize(20);
        mTitle.setMaxLines(1);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setGravity(Gravity.CENTER_VERTICAL);
        addView(mTitle, LayoutHelper.createLinear(-1, -2, 0, 0, 0, 15));

        mInfo = new TextView(context);
        // Starts hidden. setInfo changes only its text, not its visibility.
        mInfo.setVisibility(View.GONE);
        mInfo.setTypeface(Theme.regularTypeface);
        mInfo.setTextColor(0xffffffff);
        addView(mInfo, LayoutHelper.createLinear(-1, -2, 0, 0, 0, 15));

        RelativeLayout layout = new RelativeLayout(context);
        addView(layout, LayoutHelper.createLinear(-1, -2));

        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // contentLayout holds the avatar stack and then the count text. That makes the whole group
        // one click target for setAvatarClickListener.
        layout.addView(contentLayout, LayoutHelper.createRelative(-2, -2));
        // 底部头像
        mAvatarLayout = new RelativeLayout(context);
        mAvatarLayout.setId(R.id.topic_headcell_avatar);
        contentLayout.addView(mAvatarLayout, LayoutHelper.createRelative(-2, -2));

        mBtnFollow = new TextView(context);
        mBtnFollow.setCompoundDrawablePadding(AndroidUtilities.dp(4));
        mBtnFollow.setGravity(Gravity.CENTER);
        mBtnFollow.setTypeface(Theme.boldTypeface);
        mBtnFollow.setTextColor(0xffffffff);
        mBtnFollow.setTextSize(14);
        // The follow button is pinned to the right edge, 26 dp tall, and shares the row with the
        // avatar group on the left.
        layout.addView(mBtnFollow, LayoutHelper.createRelative(-2, 26, RelativeLayout.ALIGN_PARENT_RIGHT));
    }

    public void setTitle(String text) {
        mTitle.setText(text);
    }

    public String getTitle() {
        // Returns the displayed title with surrounding whitespace trimmed, or "" if the title view
        // is absent.
        return mTitle != null ? mTitle.getText().toString().trim() : "";
    }

    public void setInfo(String text) {
        mInfo.setText(text);
    }

    public void setAvatarClickListener(final OnClickListener l) {
        contentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
    }

    public void setFollowCount(List<MemberInfo> list, int followCount) {
        // A null list returns at once, so in that case the follower count is not updated either.
        if (list == null) return;

        // Old avatars are replaced only when the new list has entries. An empty list, as
        // updateInfo passes, leaves the current avatars in place and updates only the count.
        if (list.size() >= 1) {

            if (mAvatarLayout.getChildCount() >= 1) mAvatarLayout.removeAllViews();

            for (int i = 0; i < list.size(); i++) {

                CircleImageView imageView = new CircleImageView(mContext);
                imageView.setBorderColor(0xffffffff);
                imageView.setBorderWidth(AndroidUtilities.dp(1));
                ApplicationLoader.imageLoader.load(list.get(i).getAvatar())
                        .placeholder(R.mipmap.ic_default_avatar).dontAnimate().into(imageView);

                // Each 24 dp avatar is shifted 18 dp further than the one before, so neighbours
                // overlap by 6 dp. For example, the third avatar (i = 2) starts at 36 dp. Later
                // avatars are drawn on top of earlier ones.
                mAvatarLayout.addView(imageView, LayoutHelper.createRelative(24, 24, i * 18, 0, 0, 0, 15));
            }
        }

        // The count view is made once and added after the avatar stack; later calls only change
        // its text. For example, 12 followers shows "12 >".
        if (tvFollow != null) {
            tvFollow.setText(followCount + " >");
        } else {
            tvFollow = new TextView(mContext);
            tvFollow.setTypeface(Theme.regularTypeface);
            tvFollow.setTextColor(0xffffffff);
            tvFollow.setTextSize(12);
            tvFollow.setText(followCount + " >");

            contentLayout.addView(tvFollow, LayoutHelper.createLinear(-2, -2, 10, 0, 0, 0));
        }
    }

    /**
     * shows the topic's title, its number of followers and whether the user has joined it
     */
    public void updateInfo(TopicDetailsHeader header) {
        // A null header leaves the cell unchanged.
        if (header == null) return;
        setTitle(header.getTitle());
        // An empty member list is passed, so only the follower count changes and existing avatars
        // stay.
        setFollowCount(new ArrayList<MemberInfo>(), header.getSubscribers());
        // Any non-zero membership value counts as joined.
        setFollowState(header.getMembership() != 0);
    }

    public void setFollowState(boolean isJoined) {
        // Switches both the label and the icon set through LayoutHelper.setBounds between the
        // "joined" and "join" states.
        if (isJoined) {
            mBtnFollow.setText(LocaleController.getString(R.string.joined));
            LayoutHelper.setBounds(mBtnFollow, R.mipmap.ic_topic_success, 0, 0, 0);
        } else {
            mBtnFollow.setText(LocaleController.getString(R.string.join));
            LayoutHelper.setBounds(mBtnFollow, R.mipmap.ic_topic_follow, 0, 0, 0);
        }
    }

    public void setFollowClickListener(final OnClickListener l) {
        mBtnFollow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
    }

    public void setFollowEnable() {
        // Makes the follow button stop responding to clicks. Calling setFollowClickListener
        // afterwards makes it clickable again, because setting a click listener on an Android view
        // does that.
        mBtnFollow.setClickable(false);
    }
}

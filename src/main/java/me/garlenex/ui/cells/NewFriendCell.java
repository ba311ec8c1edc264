/*
 * Builds a white list row, 66 tall, for one user: an avatar at the start, the nickname beside it,
 * and a "view profile" button at the end, all over a selector background. A bottom divider starts
 * hidden and is toggled for each row by showLine and hideLine. Data goes in through
 * setAvatarResource and setTickNameText. Only the button, not the whole row, gets the listener
 * passed to setmLikeViewListener.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.utils.AndroidUtilities;

public class NewFriendCell extends FrameLayout {

    private DividerSmallCell view;
    private AvatarView mAvatarView;
    private TextView mNickName;
    private TextView mViewProfile;

    public NewFriendCell(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 66));
        setBackgroundColor(0xffffffff);
        RelativeLayout mLayout = new RelativeLayout(context);
        mLayout.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
        addView(mLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mAvatarView = new AvatarView(context);
        // The id is needed because the nickname's LEFT_OF or RIGHT_OF rule refers to the avatar by
        // it.
        mAvatarView.setId(R.id.new_friends_avatar);
        // The avatar is 56 by 56 with margins of 15 on both sides, centered vertically in the 66
        // row.
        RelativeLayout.LayoutParams mAvatarViewParams = LayoutHelper.createRelative(56, 56, 15, 0, 15, 0);
        mAvatarViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mLayout.addView(mAvatarView, mAvatarViewParams);

        mNickName = new NickNameView(context);
        // The right margin of 119 leaves room at the right edge, where the button sits in a
        // left-to-right layout.
        RelativeLayout.LayoutParams mNickNameParams = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 119, 0);
        mNickNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if (LocaleController.isRTL) {
            mNickNameParams.addRule(RelativeLayout.LEFT_OF, mAvatarView.getId());
        } else {
            mNickNameParams.addRule(RelativeLayout.RIGHT_OF, mAvatarView.getId());
        }
        mLayout.addView(mNickName, mNickNameParams);

        mViewProfile = new TextView(context);
        mViewProfile.setGravity(Gravity.CENTER_VERTICAL);
        mViewProfile.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        mViewProfile.setBackgroundResource(R.drawable.bg_me_edit);
        mViewProfile.setText(LocaleController.getString(R.string.view_profile));
        mViewProfile.setTextColor(0xFFFF237D);
        mViewProfile.setTextSize(14);
        mViewProfile.setTypeface(Theme.typeface);
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, 30, 0, 0, 15, 0);
        // ALIGN_PARENT_END exists only from API 17; older devices fall back to pinning the button
        // to the right edge.
        if (Build.VERSION.SDK_INT >= 17) {
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mLayout.addView(mViewProfile, params);

        view = new DividerSmallCell(context);
        // Hidden by default, so a row has no divider until showLine is called.
        view.setVisibility(GONE);
        RelativeLayout.LayoutParams params1 = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLayout.addView(view, params1);
    }

    /**
     * 隐藏分隔条
     */
    public void hideLine() {
        if (view != null && view.getVisibility() == VISIBLE)
            view.setVisibility(GONE);
    }

    /**
     * 显示分隔条
     */
    public void showLine() {
        if (view != null && view.getVisibility() == GONE)
            view.setVisibility(VISIBLE);
    }

    public void setAvatarResource(String url, int userColor) {
        mAvatarView.setImageResource(url, userColor);
    }

    public void setTickNameText(String nicky) {
        // The name is trimmed before display, so a null argument throws a NullPointerException
        // instead of clearing the text.
        mNickName.setText(nicky.trim());
    }

    public void setmLikeViewListener(OnClickListener listener) {
        // The wrapper holds this cell and the caller's listener; each call replaces the button's
        // previous handler.
        mViewProfile.setOnClickListener( new ProfileClickListener(this, listener) );
    }
}

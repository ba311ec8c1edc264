/*
 * Builds a list row of height 73 for an activity entry: an avatar on one side, then a column with
 * the nickname and release date on the first line, a one-line info text under it, and a divider at
 * the bottom. The whole cell carries the list selector background, so the entire row shows press
 * feedback. Setters write into the views built in the constructor. The info text goes through
 * EmojiManager, and the avatar has its own click listener, separate from the row's.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.utils.AndroidUtilities;

public class DynamicCell extends RelativeLayout{

    private AvatarView mAvatarResource;
    private NickNameView mNickName;
    private TextView mInfo, mReleaseDate;
    private DividerSmallCell mDividerSmallCell;

    public DynamicCell(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createRelative(LayoutParams.MATCH_PARENT,73));
        setBackgroundDrawable(Theme.createListSelectorDrawable(context));

        mAvatarResource = new AvatarView(context);
        // The id lets the text column's LEFT_OF or RIGHT_OF rule refer to the avatar.
        mAvatarResource.setId(R.id.like_request_avatar);
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(45, 45, 13, 0, 10, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mAvatarResource, params);

        LinearLayout lay = new LinearLayout(context);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Right-to-left locales put the column to the left of the avatar, otherwise to its right.
        // The column fills the remaining height, and its CENTER_VERTICAL gravity centres the two
        // lines within it.
        if (LocaleController.isRTL) {
            layoutParams.addRule(RelativeLayout.LEFT_OF, mAvatarResource.getId());
        } else {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, mAvatarResource.getId());
        }
        addView(lay, layoutParams);
        LinearLayout line1 = new LinearLayout(context);
        line1.setOrientation(LinearLayout.HORIZONTAL);
        lay.addView(line1, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mNickName = new NickNameView(context);
        line1.addView(mNickName, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mReleaseDate = new TextView(context);
        mReleaseDate.setTextColor(Theme.hintTextColor);
        mReleaseDate.setTextSize(12);
        mReleaseDate.setTypeface(Theme.typeface);
        // The date follows the nickname on the same horizontal line after a gap of 6, so a longer
        // nickname pushes the date further along.
        line1.addView(mReleaseDate, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 6, 0, 0, 0));
        mInfo = new TextView(context);
        LayoutHelper.setPadding(mInfo, 0, AndroidUtilities.dp(8), AndroidUtilities.dp(15), 0);
        // Together with END ellipsizing, info text longer than the width is shown on a single line
        // ending in an ellipsis.
        mInfo.setMaxLines(1);
        mInfo.setEllipsize(TextUtils.TruncateAt.END);
        mInfo.setTextColor(Theme.grayTextColor);
        mInfo.setTextSize(14);
        mInfo.setTypeface(Theme.typeface);
        mInfo.setLineSpacing(AndroidUtilities.dp(7), 1.2f);
        lay.addView(mInfo, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mDividerSmallCell = new DividerSmallCell(context);
        RelativeLayout.LayoutParams params1 = LayoutHelper.createRelative(-1, 1);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mDividerSmallCell, params1);
    }

    /**
     * Only the bottom divider's visibility changes, not the cell's; for example, passing View.GONE
     * removes the line while the row stays visible.
     */
    public void setViewVisibility(int visibility) {
        mDividerSmallCell.setVisibility(visibility);
    }


    public void setAvatarResource(final String url) {
        mAvatarResource.setImageResource(url);
    }

    public void setTickName(String name) {
        mNickName.setText(name);
    }

    public void setLikeInfo(String info) {
        // The value goes to replaceEmoji without an emptiness check, along with the view's own
        // font metrics, and SPANNABLE keeps the result as spannable text.
        mInfo.setText(EmojiManager.getInstance().replaceEmoji(info, mInfo.getPaint().getFontMetricsInt(), null), TextView.BufferType.SPANNABLE);
    }

    public void setReleaseDate(String date) {
        mReleaseDate.setText(date);
    }

    public void setAvatarClick(OnClickListener onClick){
        // The listener is set directly on the avatar without a wrapper, which makes the avatar
        // clickable, so taps on it reach this listener rather than the row's.
        mAvatarResource.setOnClickListener(onClick);
    }

}

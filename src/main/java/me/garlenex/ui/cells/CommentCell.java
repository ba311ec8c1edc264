/*
 * Builds one comment row: a thin divider pinned to the top, then a horizontal row holding an
 * avatar and a vertical column of name, date and comment body. The constructor creates every child
 * once and keeps references to the four views that change. A caller fills the row only through the
 * setters, which write straight into those views. The comment body passes through EmojiManager
 * before it is shown.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.utils.AndroidUtilities;

public class CommentCell extends RelativeLayout {

    private TextView mName;
    private TextView mDate;
    private TextView mCommentText;
    private AvatarView mCommentAvatar;

    public CommentCell(Context context) {
        super(context);
        // The white background belongs to the cell, while the inner row below carries the list
        // selector drawable, so the pressed state is drawn by the inner row rather than by the
        // cell itself.
        setBackgroundColor(0xffffffff);
        DividerSmallCell divider = new DividerSmallCell(context);
        // -1 is the framework value of MATCH_PARENT, so the divider spans the full width with a
        // height argument of 1.
        LayoutParams layoutParams = LayoutHelper.createRelative(-1, 1, 20, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(divider, layoutParams);

        LinearLayout dataLayout = new LinearLayout(context);
        dataLayout.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(20),
                AndroidUtilities.dp(20), AndroidUtilities.dp(15));
        dataLayout.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
        dataLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(dataLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //头像
        mCommentAvatar = new AvatarView(context);
        dataLayout.addView(mCommentAvatar, LayoutHelper.createLinear(32, 32, 0, 0, 10, 0));
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        dataLayout.addView(contentLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        //用户名
        mName = new NickNameView(context);
        mName.setTextSize(13);
        contentLayout.addView(mName, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mDate = new TextView(context);
        mDate.setTextSize(12);
        mDate.setTextColor(Theme.hintTextColor);
        mDate.setTypeface(Theme.typeface);
        contentLayout.addView(mDate, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mCommentText = new TextView(context);
        mCommentText.setPadding(0, AndroidUtilities.dp(5), 0, 0);
        mCommentText.setTextSize(15);
        mCommentText.setTextColor(Theme.blackTextColor);
        mCommentText.setTypeface(Theme.typeface);
        // With setLineSpacing(add, mult), each line is 1.2 times its normal height plus 2 extra
        // pixels.
        mCommentText.setLineSpacing(2, 1.2f);
        contentLayout.addView(mCommentText, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 8, 0, 0));
    }

    public void setAvatarResource(final String url) {
        mCommentAvatar.setImageResource(url);
    }

    public void setContent(String content) {
        // Null or empty content returns without touching the view, so the text set by any earlier
        // call stays on screen.
        if (!TextUtils.isEmpty(content)) {
            // The TextView's own font metrics are handed to the emoji replacement, and SPANNABLE
            // keeps the returned sequence as spannable text in the view.
            mCommentText.setText(EmojiManager.getInstance().replaceEmoji(content, mCommentText.getPaint().getFontMetricsInt(), null), TextView.BufferType.SPANNABLE);
        }
    }

    public void setAvatarClickListener(OnClickListener listener) {
        // The listener is not attached directly; it is wrapped together with this cell in
        // AvatarClickWrapper before being set on the avatar.
        mCommentAvatar.setOnClickListener(new AvatarClickWrapper(this, listener));
    }

    public void setName(String name) {
        mName.setText(name);
    }

    public void setDateTime(String dateTime) {
        mDate.setText(dateTime);
    }

}

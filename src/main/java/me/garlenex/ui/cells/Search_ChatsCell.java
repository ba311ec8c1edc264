/*
 * Builds a 66-high search result row for a chat: an avatar at the start, a column with the
 * nickname above a one-line subtitle, and a 1-pixel bottom divider indented past the avatar.
 * Right-to-left layout is checked once, in the constructor, through LocaleController.isRTL, which
 * mirrors both the column placement and the divider margin. Callers then fill the row through the
 * three setters. The subtitle setter turns emoji codes into images before showing the text.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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

public class Search_ChatsCell extends RelativeLayout {


    private AvatarView mAvatarView;

    private TextView mNickName;

    private TextView mInfo;

    public Search_ChatsCell(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 66));
        setBackgroundColor(Color.WHITE);
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
        addView(layout, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        mAvatarView = new AvatarView(context);
        // The id lets the LEFT_OF / RIGHT_OF rule below point at the avatar. Without it the rule
        // has no anchor.
        mAvatarView.setId(R.id.search_avatar);
        RelativeLayout.LayoutParams avatar = LayoutHelper.createRelative(56, 56, 15, 15, 10, 0);
        avatar.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(mAvatarView, avatar);

        LinearLayout rightView = new LinearLayout(context);
        rightView.setOrientation(LinearLayout.VERTICAL);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rightParams = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT);
        // In right-to-left locales the text column goes to the left of the avatar, otherwise to
        // its right.
        if (LocaleController.isRTL)
            rightParams.addRule(RelativeLayout.LEFT_OF, mAvatarView.getId());
        else
            rightParams.addRule(RelativeLayout.RIGHT_OF, mAvatarView.getId());
        layout.addView(rightView, rightParams);
        // Kept as a plain TextView because only setText is called on it.
        mNickName = new NickNameView(context);
        rightView.addView(mNickName, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        mInfo = new TextView(context);
        mInfo.setSingleLine(true);
        mInfo.setTextSize(14f);
        mInfo.setTextColor(Theme.subtitleColor);
        mInfo.setTypeface(Theme.infoTypeface);
        // Together with single-line mode, a long subtitle is cut with an ellipsis at its end
        // instead of wrapping.
        mInfo.setEllipsize(TextUtils.TruncateAt.END);
        rightView.addView(mInfo, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));


        View view = new View(context);
        view.setBackgroundColor(0xfff5f5f5);
        RelativeLayout.LayoutParams screen = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 1);
        // 81 equals the avatar's 56 width plus the 15 and 10 passed with it, so the divider starts
        // under the text column. The margin goes on the right side when the row is mirrored.
        if (LocaleController.isRTL)
            screen.setMargins(0, 0, AndroidUtilities.dp(81), 0);
        else
            screen.setMargins(AndroidUtilities.dp(81), 0, 0, 0);
        // Pins the line to the bottom of the row.
        screen.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(view, screen);
    }

    /**
     * 设置头像
     *
     * @param url            头像路径
     * @param defaultImageId 默认图片
     */
    public void setImgResource(String url, int defaultImageId) {
        mAvatarView.setImageResource(url, defaultImageId);
    }

    /**
     * 设置昵称
     *
     * @param name 昵称
     */
    public void setTickNameText(String name) {
        mNickName.setText(name);
    }

    /**
     * 设置副标题，其中的表情会被替换显示
     */
    public void setSubtitle(String str) {
        // Font metrics from the subtitle's own paint size the emoji images to the text. SPANNABLE
        // keeps the image spans that replaceEmoji returns.
        mInfo.setText(EmojiManager.getInstance().replaceEmoji(str, mInfo.getPaint().getFontMetricsInt(), null), TextView.BufferType.SPANNABLE);
    }

}

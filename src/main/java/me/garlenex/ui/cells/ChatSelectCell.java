/*
 * Builds one selectable chat row: a vertical LinearLayout wrapping a RelativeLayout 89 high that
 * holds an avatar, a one-line nickname, a check image at the leading edge, a trailing arrow tag
 * and a bottom strip one high. The check image and the tag start hidden. showCheck shows or hides
 * the check image and shifts the avatar's leading margin. setChecked stores the flag and swaps the
 * check image. The two calls are independent, so callers usually use both. Text direction comes
 * from LocaleController.isRTL, read once in the constructor.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.utils.AndroidUtilities;

public class ChatSelectCell extends LinearLayout {
    private final ImageView mSelectView;
    private final AvatarView avatarView;
    private final TextView mNickName, tagSelect;
    private final LinearLayout divCon;

    /**
     * Only setChecked writes this flag. showCheck(false) hides the image but leaves the flag, so a
     * hidden check can still report true.
     */
    private boolean mCurrentCheck = false;

    public ChatSelectCell(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        setOrientation(VERTICAL);
        // This call replaces the selector drawable set just above with plain white. The
        // pressed-state selector that remains is the one on chatLayout.
        setBackgroundColor(Color.WHITE);

        RelativeLayout chatLayout = new RelativeLayout(context);
        chatLayout.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        addView(chatLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 89));

        avatarView = new AvatarView(context);
        // The id must be set before the nickname is laid out, because the nickname's LEFT_OF or
        // RIGHT_OF rule refers to it.
        avatarView.setId(R.id.chat_select_avatar);
        // These margins are the same ones showCheck(true) applies. showCheck(false) narrows the
        // leading one from 55 to 15.
        RelativeLayout.LayoutParams avatarParam = LayoutHelper.createRelative(66, 66, 55, 5, 0, 5);
        avatarParam.addRule(RelativeLayout.CENTER_VERTICAL);
        chatLayout.addView(avatarView, avatarParam);

        mSelectView = new ImageView(context);
        mSelectView.setVisibility(GONE);
        mSelectView.setImageResource(R.mipmap.ic_choice_dis);
        RelativeLayout.LayoutParams selectViewParam = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 13, 0);
        selectViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // ALIGN_PARENT_START exists only from API 17. Older versions fall back to the left edge.
        if (Build.VERSION.SDK_INT >= 17) {
            selectViewParam.addRule(RelativeLayout.ALIGN_PARENT_START);
        } else {
            selectViewParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        chatLayout.addView(mSelectView, selectViewParam);

        mNickName = new TextView(context);
        mNickName.setTextColor(0xff494951);
        mNickName.setTextSize(20);
        mNickName.setTypeface(UiStyles.regularTypeface);
        mNickName.setLineSpacing(2, 1.2f);
        mNickName.setMaxLines(1);
        mNickName.setEllipsize(TextUtils.TruncateAt.END);
        mNickName.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams nickNameParam = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 0, 50, 0);
        nickNameParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // In RTL the nickname goes left of the avatar, otherwise right of it, so it always follows
        // the avatar in reading order.
        if (LocaleController.isRTL) {
            nickNameParam.addRule(RelativeLayout.LEFT_OF, avatarView.getId());
        } else {
            nickNameParam.addRule(RelativeLayout.RIGHT_OF, avatarView.getId());
        }
        chatLayout.addView(mNickName, nickNameParam);

        tagSelect = new TextView(context);
        tagSelect.setVisibility(GONE);
        tagSelect.setCompoundDrawablePadding(AndroidUtilities.dp(2));
        RelativeLayout.LayoutParams tagSelectParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 20, 0);
        tagSelectParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The arrow sits at the trailing edge and uses a mirrored drawable in RTL.
        if (LocaleController.isRTL) {
            tagSelectParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            LayoutHelper.setBounds(tagSelect, 0, 0, R.mipmap.ic_jiantou_rtl, 0);
        } else {
            tagSelectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutHelper.setBounds(tagSelect, 0, 0, R.mipmap.ic_jiantou, 0);
        }
        chatLayout.addView(tagSelect, tagSelectParams);

        divCon = new LinearLayout(context);
        divCon.setOrientation(HORIZONTAL);
        // A full-width strip one high, pinned to the bottom of chatLayout. setLinearVisibility
        // controls it.
        RelativeLayout.LayoutParams divParam = LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        chatLayout.addView(divCon, divParam);
    }

    public void showSelectTag(boolean isShow) {
        tagSelect.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE.
     */
    public void setLinearVisibility(int visiable) {
        divCon.setVisibility(visiable);
    }

    public boolean getChecked() {
        return mCurrentCheck;
    }

    public void showCheck(boolean isShow) {
        if (isShow) {
            // The cast holds because the avatar was added to chatLayout with RelativeLayout
            // params. Margins are converted with dp here.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            params.setMargins(AndroidUtilities.dp(55), AndroidUtilities.dp(5), 0, AndroidUtilities.dp(5));
            avatarView.setLayoutParams(params);
            mSelectView.setVisibility(VISIBLE);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            params.setMargins(AndroidUtilities.dp(15), AndroidUtilities.dp(5), 0, AndroidUtilities.dp(5));
            avatarView.setLayoutParams(params);
            mSelectView.setVisibility(GONE);
        }
    }

    /**
     * Changes only the image and the flag. It does not make the check visible; showCheck(true)
     * does that.
     */
    public void setChecked(boolean isChecked) {
        mCurrentCheck = isChecked;
        if (isChecked) {
            mSelectView.setImageResource(R.mipmap.ic_chat_select);
        } else {
            mSelectView.setImageResource(R.mipmap.ic_choice_dis);
        }
    }

    public void setText(String str) {
        mNickName.setText(str);
    }

    public void setAvatar(String url) {
        // A null or empty url falls back to the default group image.
        if (!TextUtils.isEmpty(url)) {
            avatarView.setImageResource(url);
        } else {
            avatarView.setImageResource(R.mipmap.ic_default_group);
        }
    }

    public AvatarView getAvatarView() {
        return avatarView;
    }

    public TextView getNickName() {
        return mNickName;
    }

    /**
     * Overload for a drawable resource id instead of a url.
     */
    public void setAvatar(int resourceld) {
        avatarView.setImageResource(resourceld);
    }

}

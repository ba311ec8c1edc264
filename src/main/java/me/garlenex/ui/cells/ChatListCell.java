/*
 * Builds a selectable contact row made of a checkbox image, an avatar, a name and a divider, laid
 * out left to right, or mirrored for right-to-left locales. The noMobile flag picks a shorter 56
 * dp row with a plain TextView name, or a 66 dp row with a NickNameView. The checked state is kept
 * in a field that setChecked updates together with the checkbox image. setDisabled freezes the
 * image as checked and makes later setChecked calls do nothing.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.utils.AndroidUtilities;

public class ChatListCell extends RelativeLayout {

    private final Context context;
    private ImageView mIconImage;
    private TextView mName;
    private AvatarView mAvatarView;
    private DividerSmallCell line;

    /**
     * Only setChecked writes mCurrentCheck; setDisabled changes the image but leaves this value as
     * it was.
     */
    private boolean mCurrentCheck = false;
    private boolean isDisabled = false;

    public ChatListCell(Context context, boolean noMobile) {
        super(context);
        this.context = context;
        if (noMobile) {
            initView(true);
        } else {
            initView(false);
        }
    }

    public ChatListCell(Context context) {
        super(context);
        this.context = context;
        initView(false);
    }

    /**
     * Called once from each constructor. noMobile decides both the row height and which kind of
     * view shows the name.
     */
    private void initView(boolean noMobile) {
        if (noMobile) {
            setLayoutParams(LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 56));
        } else {
            setLayoutParams(LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 66));
        }
        setBackgroundColor(Color.WHITE);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The selector background sits on an inner layout that fills the row, so its pressed state
        // covers the whole row area.
        relativeLayout.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        addView(relativeLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mIconImage = new ImageView(context);
        // IDs are set so the avatar, name and divider can be positioned relative to these views
        // with RIGHT_OF or LEFT_OF rules.
        mIconImage.setId(R.id.chat_ic);
        mIconImage.setImageResource(R.mipmap.ic_moment_checkbox_uncheck);
        RelativeLayout.LayoutParams mIconImageLp = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 18, 0, 0, 0);
        mIconImageLp.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(mIconImage, mIconImageLp);

        mAvatarView = new AvatarView(context);
        mAvatarView.setId(R.id.chat_avatarview);
        RelativeLayout.LayoutParams mAvatarLp = LayoutHelper.createRelative(56, 56, 6, 0, 0, 0);
        mAvatarLp.addRule(RelativeLayout.CENTER_VERTICAL);
        // In right-to-left locales the chain is mirrored with LEFT_OF, so the avatar sits on the
        // other side of the checkbox.
        if (LocaleController.isRTL) {
            mAvatarLp.addRule(RelativeLayout.LEFT_OF, mIconImage.getId());
        } else {
            mAvatarLp.addRule(RelativeLayout.RIGHT_OF, mIconImage.getId());
        }
        relativeLayout.addView(mAvatarView, mAvatarLp);

        if (!noMobile) {
            mName = new NickNameView(context);
        } else {
            mName = new TextView(context);
            mName.setTypeface(UiStyles.regularTypeface);
            mName.setTextSize(16);
            mName.setTextColor(0xff494951);
        }
        RelativeLayout.LayoutParams mNameLp = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 6, 0, 10, 0);
        if (LocaleController.isRTL) {
            mNameLp.addRule(RelativeLayout.LEFT_OF, mAvatarView.getId());
        } else {
            mNameLp.addRule(RelativeLayout.RIGHT_OF, mAvatarView.getId());
        }
        mNameLp.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(mName, mNameLp);

        line = new DividerSmallCell(context);
        // The divider starts after the avatar with a 6 dp margin, so it underlines the name area
        // rather than the full row.
        RelativeLayout.LayoutParams lineLp = LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineLp.setMargins(AndroidUtilities.dp(6), 0, 0, 0);
        if (LocaleController.isRTL) {
            lineLp.addRule(RelativeLayout.LEFT_OF, mAvatarView.getId());
        } else {
            lineLp.addRule(RelativeLayout.RIGHT_OF, mAvatarView.getId());
        }
        relativeLayout.addView(line, lineLp);
    }

    public void hideLine(boolean isHide) {
        line.setVisibility(isHide ? GONE : VISIBLE);
    }

    public void setNickNameText(String text) {
        mName.setText(text);
    }

    public String getNickNameText() {
        return mName.getText().toString();
    }

    public void setAvatarResource(String url, int gender) {
        mAvatarView.setImageResource(url);
    }

    public void showAvatar(boolean isShow) {
        mAvatarView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public boolean getChecked() {
        return mCurrentCheck;
    }

    /**
     * Ignored once setDisabled has been called. Otherwise it stores the state and swaps the
     * checkbox image to match.
     */
    public void setChecked(boolean isChecked) {
        if (isDisabled) return;
        mCurrentCheck = isChecked;
        if (isChecked) {
            mIconImage.setImageResource(R.mipmap.ic_moment_checkbox_checked);
        } else {
            mIconImage.setImageResource(R.mipmap.ic_moment_checkbox_uncheck);
        }
    }

    /**
     * One-way: nothing here clears isDisabled, so the checkbox stays shown as checked for the life
     * of this cell.
     */
    public void setDisabled() {
        isDisabled = true;
        mIconImage.setImageResource(R.mipmap.ic_moment_checkbox_checked);
    }

    /**
     * Hides the checkbox and adds 15 dp of left padding to the row.
     */
    public void setIconImageGone() {
        mIconImage.setVisibility(GONE);
        setPadding(AndroidUtilities.dp(15), 0, 0, 0);
    }

}

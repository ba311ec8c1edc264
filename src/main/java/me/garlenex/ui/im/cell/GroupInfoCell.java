/*
 * Shows one group member as a centered avatar, an optional admin badge in the avatar's bottom
 * corner, and a single-line name below. All four constructors run the same init. Only the
 * constructor taking a boolean can leave out the list selector background, and the other three
 * always add it. The setters skip empty strings and a zero resource, so they never clear what is
 * already shown. The getters expose the inner views to callers that need more control.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;

public class GroupInfoCell extends LinearLayout {
    public GroupInfoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, true);
    }

    public GroupInfoCell(Context context) {
        super(context);
        init(context, true);
    }

    public GroupInfoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, true);
    }

    public GroupInfoCell(Context context, boolean isAddSelector) {
        super(context);
        init(context, isAddSelector);
    }

    private void init(Context context, boolean isAddSelector) {
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
        LinearLayout baseView = new LinearLayout(context);
        baseView.setOrientation(LinearLayout.VERTICAL);
        addView(baseView, LayoutHelper.createLinear(-1, -2));
        baseView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The selector goes on the inner container, not on this view, which keeps its plain white
        // background.
        if (isAddSelector) {
            baseView.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        }
        RelativeLayout avatarContainer = new RelativeLayout(context);
        baseView.addView(avatarContainer, LayoutHelper.createLinear(50, 50, 0.0F, 15.0F, 0.0F, 0.0F));

        avatarView = new AvatarView(context);
        // Default image, shown until setAvatar is given a usable value.
        avatarView.setImageResource(R.mipmap.ic_default_avatar);
        RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(-1, -1);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        avatarContainer.addView(avatarView, layoutParams);
        adminView = new ImageView(context);
        adminView.setVisibility(View.GONE);
        adminView.setImageResource(R.mipmap.ic_group_admin);
        RelativeLayout.LayoutParams adminLayParams = LayoutHelper.createRelative(-2, -2);
        // The badge sits at the bottom corner on the trailing side: the right in left-to-right
        // locales and the left in right-to-left.
        adminLayParams.addRule(LocaleController.isRTL?RelativeLayout.ALIGN_PARENT_LEFT:RelativeLayout.ALIGN_PARENT_RIGHT);
        adminLayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        avatarContainer.addView(adminView, adminLayParams);
        nickName = new TextView(context);
        nickName.setTextColor(0xff494951);
        nickName.setTypeface(UiStyles.regularTypeface);
        nickName.setTextSize(12);
        // Long names are cut to a single line ending in an ellipsis.
        nickName.setSingleLine();
        nickName.setEllipsize(TextUtils.TruncateAt.END);
        baseView.addView(nickName, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 5, 5, 5, 5));
    }

    public void setAvatar(String url) {
        // An empty or null url keeps the current image, such as the default avatar.
        if (!TextUtils.isEmpty(url)) {
            avatarView.setImageResource(url);
        }
    }
    
    public void setAvatar(int resource) {
        // Zero is treated as no resource and ignored.
        if (resource != 0) {
            avatarView.setImageResource(resource);
        }
    }

    public void setNickName(String nickName) {
        // Empty names are skipped, so a reused cell keeps its previous name when it is given an
        // empty one.
        if (!TextUtils.isEmpty(nickName)) {
            this.nickName.setText(nickName);
        }
    }

    public void setAdmin(boolean isAdmin) {
        // GONE rather than INVISIBLE; the badge sits inside a fixed 50-size container, so the
        // avatar's size does not change either way.
        adminView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
    }

    private ImageView adminView;

    public TextView getNickNameView() {
        return nickName;
    }

    public AvatarView getAvatarView() {
        return avatarView;
    }

    private TextView nickName;
    private AvatarView avatarView;

    /**
     * Takes a View visibility constant such as View.GONE and passes it straight to the name view.
     */
    public void setNickNameVis(int visibility) {
        nickName.setVisibility(visibility);
    }
}

/*
 * Builds a user row: a 42 by 42 avatar with a gender mark and a one-line nickname filling the
 * rest. These sit inside a padded strip with the list selector background, above a thin divider.
 * Setters pass values straight to the avatar and name views.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.utils.AndroidUtilities;

/**
 * Row of a user list: avatar with the gender mark, then the nickname.
 */
public class FriendCell extends LinearLayout {

    private AvatarView avatarView;
    private TextView nameView;

    public FriendCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        // The selector background sits on the inner strip, not on the cell, so the divider row
        // below gets no pressed highlight.
        container.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        container.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(10), AndroidUtilities.dp(15), AndroidUtilities.dp(10));
        addView(container, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        avatarView = new AvatarView(context);
        container.addView(avatarView, LayoutHelper.createLinear(42, 42, 0, 0, 10, 0));
        nameView = new TextView(context);
        nameView.setTextSize(16);
        nameView.setTextColor(0xff242427);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
        // Zero width with weight 1 makes the name take the width left after the avatar; long names
        // end with an ellipsis.
        container.addView(nameView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.CENTER_VERTICAL));
        addView(new DividerSmallCell(context), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));
    }

    public void setAvatar(String url, int gender) {
        avatarView.setImageResource(url);
        avatarView.setGender(gender);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setClickListener(OnClickListener listener) {
        // Registers on the whole cell, divider included, not on the inner strip.
        setOnClickListener(listener);
    }
}

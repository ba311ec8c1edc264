/*
 * Builds a fixed-height contact row with a default avatar, the contact's name beside it, an
 * "invite" label at the trailing edge, and a small divider along the bottom. All children live in
 * an inner RelativeLayout that carries the list selector background over the white cell. Only the
 * name changes after construction, through setTickName; the avatar image and label text are fixed
 * here.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.os.Build;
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
import me.garlenex.utils.AndroidUtilities;

/**
 * 联系人列表
 */
public class ContactCell extends RelativeLayout {


    private TextView mName;


    public ContactCell(Context context) {
        super(context);
        // The cell sets its own layout params with a height of 66, so a parent that keeps these
        // params gets rows of equal height.
        setLayoutParams(LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 66));
        setBackgroundColor(0xffffffff);

        RelativeLayout layout = new RelativeLayout(context);
        addView(layout, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        layout.setBackgroundDrawable(Theme.createListSelectorDrawable(context));


        AvatarView avatarView = new AvatarView(context);
        // The id is required because the name's LEFT_OF or RIGHT_OF rule refers to the avatar by
        // id.
        avatarView.setId(R.id.contact_avatar);
        avatarView.setImageResource(R.mipmap.ic_default_avatar);
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(56, 56, 15, 15, 10, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(avatarView, params);

        mName = new NickNameView(context);
        RelativeLayout.LayoutParams params1 = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 10, 0, 119, 0);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        // In right-to-left locales the name sits to the left of the avatar, otherwise to its
        // right, so the row mirrors with the text direction.
        if (LocaleController.isRTL) {
            params1.addRule(RelativeLayout.LEFT_OF, avatarView.getId());
        } else {
            params1.addRule(RelativeLayout.RIGHT_OF, avatarView.getId());
        }
        layout.addView(mName, params1);

        LinearLayout lay = new LinearLayout(context);
        lay.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        lay.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(100, LayoutParams.MATCH_PARENT, 0, 0, 19, 0);
        // ALIGN_PARENT_END exists from API 17; older devices fall back to ALIGN_PARENT_RIGHT,
        // which matches the end side only in left-to-right layouts.
        if (Build.VERSION.SDK_INT >= 17) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        layout.addView(lay, layoutParams);
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        tv.setBackgroundResource(R.drawable.bg_me_edit);
        tv.setTextColor(0xffff237d);
        tv.setTextSize(14);
        tv.setTypeface(Theme.typeface);
        tv.setText(LocaleController.getString(R.string.invite));
        // -2 is the framework value of WRAP_CONTENT, so the label is as wide as its text plus the
        // 12dp side padding, with a height of 30.
        lay.addView(tv, LayoutHelper.createLinear(-2, 30));
        DividerSmallCell scell = new DividerSmallCell(context);
        RelativeLayout.LayoutParams params3 = LayoutHelper.createRelative(-1, -2);
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(scell, params3);

    }

    public void setTickName(String firstName, String lastName) {
        // The two parts are joined with one space and trimmed, so an empty part leaves no stray
        // space: "Ann" and "" give "Ann". A null part becomes the text "null" through string
        // concatenation.
        mName.setText((firstName + " " + lastName).trim());
    }


}

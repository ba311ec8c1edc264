/*
 * Builds a white list row for a group: a 56dp rounded avatar, then a 66dp area holding the group
 * title, an optional text badge, an optional "my group" badge and a bottom divider. The badges are
 * chained after the title, to its left in right-to-left locales and to its right otherwise. Both
 * start hidden. The setters only fill or toggle these views, so a recycled row keeps whatever
 * state the last caller left.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.utils.AndroidUtilities;

public class MyGroupCell extends LinearLayout {
    private final TextView          desc;
    private final RoundedImageView  avatarView;
    private final TextView          tip;
    private final TextView          myGroup;


    public MyGroupCell(Context context) {
        super(context);
        setBackgroundColor(0xffffffff);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        // The selector goes on the inner row rather than the root, so the pressed highlight covers
        // the avatar and text together.
        content.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
        addView(content, LayoutHelper.createLinear(-1, -2));

        avatarView = new RoundedImageView(context);
        avatarView.setCornerRadius(AndroidUtilities.dp(3));
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(avatarView, LayoutHelper.createLinear(56, 56, 10.0F, 5.0F, 0.0F, 5.0F));


        RelativeLayout layout1 = new RelativeLayout(context);

        // 66dp equals the 56dp avatar plus its 5dp top and bottom margins, so the text area and
        // divider span the full row height.
        content.addView(layout1, LayoutHelper.createLinear(-1, 66, 20.0F, 0.0F, 0.0F, 0.0F));


        desc = new TextView(context);
        desc.setTextSize(18);
        // The id is needed so the tip badge can be anchored beside the title.
        desc.setId(R.id.category_desc);
        desc.setTextColor(Theme.textColor);
        desc.setSingleLine();
        // Capping the title at 150dp and ellipsizing it keeps room on the line for the two badges.
        desc.setMaxWidth(AndroidUtilities.dp(150));
        desc.setEllipsize(TextUtils.TruncateAt.END);
        desc.setTypeface(Theme.typeface);
        RelativeLayout.LayoutParams textParamsaw = LayoutHelper.createRelative(-2, -2);
        textParamsaw.addRule(RelativeLayout.CENTER_VERTICAL);

        layout1.addView(desc, textParamsaw);


        tip = new TextView(context);
        tip.setVisibility(GONE);
        tip.setBackgroundResource(R.drawable.bg_tag_notic);
        tip.setTypeface(Theme.typeface);
        tip.setTextSize(10);
        // The id lets the "my group" badge anchor beside the tip.
        tip.setId(R.id.mytip);
        tip.setGravity(Gravity.CENTER_VERTICAL);
        tip.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams tipParams = LayoutHelper.createRelative(-2, -2);
        tipParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if (LocaleController.isRTL) {
            tipParams.addRule(RelativeLayout.LEFT_OF, desc.getId());
        } else {
            tipParams.addRule(RelativeLayout.RIGHT_OF, desc.getId());
        }
        LayoutHelper.setMargins(tipParams, AndroidUtilities.dp(6), 0, 0, 0);

        layout1.addView(tip, tipParams);


        myGroup = new TextView(context);
        myGroup.setVisibility(GONE);

        myGroup.setBackgroundResource(R.drawable.bg_tag_mygroup);
        myGroup.setTypeface(Theme.typeface);
        myGroup.setTextSize(10);
        myGroup.setText(LocaleController.getString(R.string.mygroup));
        myGroup.setGravity(Gravity.CENTER_VERTICAL);
        myGroup.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams mygroupAw = LayoutHelper.createRelative(-2, -2);
        mygroupAw.addRule(RelativeLayout.CENTER_VERTICAL);
        if (LocaleController.isRTL) {
            // When the tip is GONE, RelativeLayout follows the tip's own anchor, so the "my group"
            // badge then sits beside the title instead.
            mygroupAw.addRule(RelativeLayout.LEFT_OF, tip.getId());
        } else {
            mygroupAw.addRule(RelativeLayout.RIGHT_OF, tip.getId());
        }
        LayoutHelper.setMargins(mygroupAw, AndroidUtilities.dp(10), 0, 0, 0);

        layout1.addView(myGroup, mygroupAw);


        DividerSmallCell dividerSmallCell = new DividerSmallCell(context);
        // The divider lives inside the text area, so it starts after the avatar instead of
        // spanning the whole row.
        layout1.addView(dividerSmallCell, LayoutHelper.createRelative(-1, -2, RelativeLayout.ALIGN_PARENT_BOTTOM));
    }

    public void setImg(int path) {
        // Takes a drawable resource id, not a file path.
        avatarView.setImageResource(path);
    }


    public void setDesc(String content) {
        // Null and empty input both end up as an empty title.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        desc.setText(content);
    }

    public void setRemoteImg(String content) {


        // The light grey backing shows while the remote image loads and behind any transparent
        // pixels.
        avatarView.setBackgroundColor(0xffeeeeee);
        avatarView.setCornerRadius(AndroidUtilities.dp(3));
        if (TextUtils.isEmpty(content)) {
            avatarView.setImageResource(R.mipmap.ic_default_group);
        } else {

            ApplicationLoader.imageLoader.load(content).dontAnimate().into(avatarView);
        }
    }

    public void setTip(String tipStr) {
        // An empty string hides the badge, so a reused row does not keep an earlier badge.
        if (!TextUtils.isEmpty(tipStr)) {
            tip.setVisibility(VISIBLE);
            tip.setText(tipStr);
        } else {
            tip.setVisibility(GONE);
        }
    }

    public void visMygroup(int visibility) {
        // Expects one of View.VISIBLE, INVISIBLE or GONE.
        myGroup.setVisibility(visibility);
    }
}

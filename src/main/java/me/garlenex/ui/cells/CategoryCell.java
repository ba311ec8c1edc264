/*
 * Builds one list row showing an image, a single-line title and two optional small tags, with a
 * divider along the bottom of the text area. The constructor builds the view tree once, and the
 * setters afterwards change only content and visibility, so a row can be rebound. Both tags start
 * hidden. setTip shows the tip only for non-empty text, and visMygroup switches the fixed-label
 * tag directly.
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

public class CategoryCell extends LinearLayout {

    private final RoundedImageView avatarView;
    private final TextView desc;
    private final TextView tip;
    private final TextView myGroup;

    public CategoryCell(Context context) {
        super(context);
        setBackgroundColor(0xffffffff);


        // The inner row carries the press selector, so the pressed state covers the full width
        // while the outer view keeps its plain white background.
        LinearLayout layout = new LinearLayout(context);

        layout.setOrientation(HORIZONTAL);
        layout.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
        addView(layout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

        //头像
        avatarView = new RoundedImageView(context);
        avatarView.setCornerRadius(AndroidUtilities.dp(3));
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is 32 high with 12 above and 12 below, so 12 + 32 + 12 = 56, the same height
        // as the text area beside it.
        layout.addView(avatarView, LayoutHelper.createLinear(36, 32,10,12,0,12));

        RelativeLayout rLayout=new RelativeLayout(context);
        layout.addView(rLayout,LayoutHelper.createLinear(LayoutParams.MATCH_PARENT,56,20,0,0,0));

        desc = new TextView(context);
        desc.setTextSize(16);
        // The id is required because tip's RIGHT_OF or LEFT_OF rule refers to desc by id; without
        // it the tip would have no anchor beside the title.
        desc.setId(R.id.category_desc);
        desc.setTextColor(Theme.blackTextColor);
        desc.setSingleLine();
        // Capping the title at 150dp and ellipsizing at the end keeps room beside a long title for
        // the tags placed after it.
        desc.setMaxWidth(AndroidUtilities.dp(150));
        desc.setEllipsize(TextUtils.TruncateAt.END);
        desc.setTypeface(Theme.typeface);
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        rLayout.addView(desc, params);

        tip = new TextView(context);
        tip.setVisibility(GONE);
        tip.setBackgroundResource(R.drawable.bg_tag_notic);
        tip.setTypeface(Theme.typeface);
        tip.setTextSize(10);
        tip.setId(R.id.mytip);
        tip.setGravity(Gravity.CENTER_VERTICAL);
        tip.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams params1 = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        // In right-to-left locales the tip goes on the left of the title, so the tags still follow
        // the title in reading order.
        if (LocaleController.isRTL) {
            params1.addRule(RelativeLayout.LEFT_OF, desc.getId());
        } else {
            params1.addRule(RelativeLayout.RIGHT_OF, desc.getId());
        }
        LayoutHelper.setMargins(params1, AndroidUtilities.dp(6), 0, 0, 0);
        rLayout.addView(tip, params1);

        myGroup = new TextView(context);
        myGroup.setVisibility(GONE);
        myGroup.setBackgroundResource(R.drawable.bg_tag_mygroup);
        myGroup.setTypeface(Theme.typeface);
        myGroup.setTextSize(10);
        myGroup.setText(LocaleController.getString(R.string.mygroup));
        myGroup.setGravity(Gravity.CENTER_VERTICAL);
        myGroup.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams params2 = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        // myGroup is anchored to tip rather than to desc. When tip is GONE, RelativeLayout
        // resolves the rule through tip's own anchor, so myGroup then sits next to the title.
        if (LocaleController.isRTL) {
            params2.addRule(RelativeLayout.LEFT_OF, tip.getId());
        } else {
            params2.addRule(RelativeLayout.RIGHT_OF, tip.getId());
        }
        LayoutHelper.setMargins(params2, AndroidUtilities.dp(10), 0, 0, 0);
        rLayout.addView(myGroup, params2);

        DividerSmallCell scell = new DividerSmallCell(context);
        // With -1 and -2 the divider spans the whole text area and hugs its bottom edge, so it
        // starts after the image rather than under it.
        rLayout.addView(scell,LayoutHelper.createRelative(-1,-2,RelativeLayout.ALIGN_PARENT_BOTTOM));


    }

    public void setImg(int res) {
        avatarView.setImageResource(res);
    }

    public void setDesc(String ds) {
        // Null and empty both become "", so a reused row never keeps an earlier title.
        if (TextUtils.isEmpty(ds)) ds = "";
        desc.setText(ds);
    }

    public void setRemoteImg(String url) {
        // The grey background sits behind the image while a remote load is pending or when no
        // image is drawn.
        avatarView.setBackgroundColor(0xffeeeeee);
        avatarView.setCornerRadius(AndroidUtilities.dp(3));
        // A null or empty URL shows the bundled default group image instead of starting a load.
        if (TextUtils.isEmpty(url)) {
            avatarView.setImageResource(R.mipmap.ic_default_group);
        } else {
            ApplicationLoader.imageLoader.load(url).dontAnimate().into(avatarView);
        }
    }

    public void setTip(String tp) {
        // Empty text sets the tag to GONE, so it takes no space and myGroup shifts next to the
        // title. Otherwise the tag is shown with the new text.
        if (!TextUtils.isEmpty(tp)) {
            tip.setVisibility(VISIBLE);
            tip.setText(tp);
        } else {
            tip.setVisibility(GONE);
        }
    }

    /**
     * vis goes straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE or GONE.
     * INVISIBLE still keeps the tag's space.
     */
    public void visMygroup(int vis) {
        myGroup.setVisibility(vis);

    }
}

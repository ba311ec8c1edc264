/*
 * Builds a 76dp white row for a topic: a rounded avatar, a title and info column beside it, an
 * arrow at the trailing edge and an optional bottom divider, all mirrored for right-to-left
 * locales. The setters fill the avatar and text. The two setSubtitle overloads and
 * setSubtitlePreview restyle the same info view, so whichever is called last decides its look. The
 * hide and show methods only toggle visibility.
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

public class NearbyTopicCell extends LinearLayout {
    private RoundedImageView mAvatarView;
    private TextView mTitle;
    private TextView mInfo;
    private ImageView nextView;
    private DividerSmallCell view;

    public NearbyTopicCell(Context context) {
        super(context);
        // The row supplies its own 76dp height instead of relying on the parent's default.
        setLayoutParams(LayoutHelper.createLinear(-1, 76));
        setBackgroundColor(0xffffffff);
        RelativeLayout content = new RelativeLayout(context);
        content.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
        addView(content, LayoutHelper.createRelative(-1, -1));
        mAvatarView = new RoundedImageView(context);
        // The id lets the text column anchor beside the avatar.
        mAvatarView.setId(R.id.search_avatar);
        mAvatarView.setCornerRadius(AndroidUtilities.dp(12));
        mAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(mAvatarView, LayoutHelper.createRelative(56, 56, RelativeLayout.CENTER_VERTICAL, 0, 10, 0, 15));

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(VERTICAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        // The column runs to the parent's far edge and is not anchored to the arrow.
        RelativeLayout.LayoutParams paramsw = LayoutHelper.createRelative(-1, -1);
        if (LocaleController.isRTL) {
            paramsw.addRule(RelativeLayout.LEFT_OF, mAvatarView.getId());
        } else {

            paramsw.addRule(RelativeLayout.RIGHT_OF, mAvatarView.getId());
        }

        content.addView(ll, paramsw);


        mTitle = new TextView(context);
        mTitle.setTypeface(Theme.typeface);
        mTitle.setTextSize(16);
        mTitle.setTextColor(Theme.textColor);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setSingleLine(true);

        // The 25dp end margin is what keeps the title clear of the arrow, since the column
        // overlaps it.
        ll.addView(mTitle, LayoutHelper.createLinear(-2, -2, 0.0F, 0.0F, 25.0F, 3.0F));

        mInfo = new TextView(context);
        mInfo.setSingleLine(true);
        mInfo.setEllipsize(TextUtils.TruncateAt.END);
        mInfo.setTypeface(Theme.typeface);
        ll.addView(mInfo, LayoutHelper.createLinear(-2, -2, 0.0F, 0.0F, 25.0F, 0.0F));

        view = new DividerSmallCell(context);
        // The divider starts hidden until showLine is called.
        view.setVisibility(GONE);

        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(-1, 1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        content.addView(view, params);

        nextView = new ImageView(context);
        // In right-to-left locales the arrow uses a mirrored icon and is pinned to the left edge.
        if (LocaleController.isRTL) {
            nextView.setImageResource(R.mipmap.ic_jiantou_rtl);
        }else{
            nextView.setImageResource(R.mipmap.ic_jiantou);
        }
        RelativeLayout.LayoutParams params2 = LayoutHelper.createRelative(-2, -2, 0, 0, 15, 0);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        if (LocaleController.isRTL) {
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        content.addView(nextView, params2);
    }

    public void hideNext() {
        if (nextView != null) nextView.setVisibility(GONE);
    }

    public void hideInfo(){
        if (mInfo != null) mInfo.setVisibility(GONE);
    }


    public void showLine() {
        if (view != null) {
            view.setVisibility(VISIBLE);
        }
    }

    public void hideLine(){
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    public void setImgResource(String content) {
        // The default avatar shows while the image loads and stays if the load fails.
        ApplicationLoader.imageLoader.load(content)
                .dontAnimate()
                .placeholder(R.mipmap.ic_default_avatar)
                .into(mAvatarView);
    }

    public void setTitle(String content) {

        mTitle.setText(content);
    }

    public void setSubtitle(int postingCount, int followerCount) {
        mInfo.setTextColor(Theme.subtitleColor);
        // Clearing the background and resetting the colour and size undo the badge style left by
        // setSubtitlePreview.
        mInfo.setBackgroundResource(0);
        mInfo.setTextSize(12);
        // Followers come first, then posts, joined by a middle dot, as in "<followers> · <posts>"
        // built from the two format strings.
        mInfo.setText(LocaleController.getString(R.string.follow_count, followerCount) + " \u00b7 " + LocaleController.getString(R.string.post_count, postingCount));
    }

    public void setSubtitle(String content){
        mInfo.setTextColor(Theme.subtitleColor);
        mInfo.setBackgroundResource(0);
        mInfo.setTextSize(12);
        // Unlike setSubtitlePreview, this does not make the view visible again after hideInfo.
        mInfo.setText(content);
    }

    public void setSubtitlePreview() {
        // Forced visible so the reviewing badge appears even after hideInfo.
        mInfo.setVisibility(VISIBLE);
        mInfo.setTextColor(Color.WHITE);
        mInfo.setBackgroundResource(R.drawable.bg_tag_level);
        mInfo.setText(LocaleController.getString(R.string.reviewing));
        mInfo.setTextSize(10);
    }
}

/*
 * Builds a white list row with a rounded avatar at the start edge, a title above a line of info
 * text beside it, and an arrow at the end edge; all sides swap for right-to-left locales. Callers
 * fill the row with setImgResource, setTitle and one of the setSubtitle overloads, then pick its
 * 46-high size and margins through setLayoutMargin.
 */
package me.garlenex.ui.cells;

import android.content.Context;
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

public class HotCell extends LinearLayout{
    private RoundedImageView mAvatarView;
    private TextView mTitle;
    private TextView mInfo;

    public HotCell(Context context) {
        super(context);

        setBackgroundColor(0xffffffff);

        RelativeLayout container = new RelativeLayout(context);
        // The selector drawable goes on the inner container, so the row's press feedback covers
        // the whole cell over the white background.
        container.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
        addView(container , LayoutHelper.createRelative(-1 , -1));

        mAvatarView = new RoundedImageView(context);
        // The id lets the text column anchor to the avatar with LEFT_OF or RIGHT_OF.
        mAvatarView.setId(R.id.search_avatar);
        mAvatarView.setCornerRadius(AndroidUtilities.dp(3));
        mAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mAvatarView.setBackgroundColor(0xffEEEEEE);
        container.addView(mAvatarView , LayoutHelper.createRelative(46 , 46 , 0, 0, 10 ,0, 15));

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams layoutParams2 = LayoutHelper.createRelative(-1 , -1 , 0, 0 ,30, 0);
        // In right-to-left locales the text column sits left of the avatar; otherwise it sits to
        // the right.
        if(LocaleController.isRTL) {
            layoutParams2.addRule(RelativeLayout.LEFT_OF, mAvatarView.getId());
        }else{
            layoutParams2.addRule(RelativeLayout.RIGHT_OF, mAvatarView.getId());
        }
        container.addView(ll, layoutParams2);

        ImageView image = new ImageView(context);
        // A mirrored arrow is used for right-to-left locales and is aligned to the left edge
        // instead of the right.
        if(LocaleController.isRTL) {
            image.setImageResource(R.mipmap.ic_jiantou_rtl);
        }else{
            image.setImageResource(R.mipmap.ic_jiantou);
        }
        RelativeLayout.LayoutParams imgParams = LayoutHelper.createRelative(-2, -2, 0, 0, 15, 0);
        if(LocaleController.isRTL) {
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }else{
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        container.addView(image, imgParams);

        mTitle = new TextView(context);
        mTitle.setTypeface(Theme.typeface);
        mTitle.setTextSize(14);
        mTitle.setTextColor(Theme.textColor);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Single line with an end ellipsis, so long titles cannot push the row beyond its fixed
        // height.
        mTitle.setSingleLine(true);
        ll.addView(mTitle , LayoutHelper.createLinear(-2 , -2 , 0f , 0f, 15f, 3f));

        mInfo = new TextView(context);
        mInfo.setSingleLine(true);
        mInfo.setTextSize(12);
        mInfo.setEllipsize(TextUtils.TruncateAt.END);
        mInfo.setTypeface(Theme.typeface);
        mInfo.setTextColor(Theme.secondaryTextColor);
        ll.addView(mInfo , LayoutHelper.createLinear(-2 ,-2));

    }

    public void setImgResource(String controlLer){
        ApplicationLoader.imageLoader
                .load(controlLer)
                .dontAnimate()
                .into(mAvatarView);
    }

    public void setTitle(String title){
        mTitle.setText(title);
    }

    public void setSubtitle(int postCount , int followCount){
        // The follow count is shown first even though the post count is the first parameter. For
        // example, postCount 3 and followCount 10 give the follow text for 10, " · ", then the
        // post text for 3.
        mInfo.setText(LocaleController.getString(R.string.follow_count, followCount) + " · " + LocaleController.getString(R.string.post_count , postCount));
    }

    public void setSubtitle(String subtitle) {
        mInfo.setText(subtitle);
    }

    /**
     * f = 0 sets a 15 bottom margin, f = 1 adds a 5 top margin as well, and any other value sets
     * no margins; the height is 46 in every case.
     */
    public void setLayoutMargin(int f){
        if(f == 0){
            setLayoutParams(LayoutHelper.createLinear(-1 , 46 , 0f ,0f ,0f , 15f));
        }else if(f == 1){
            setLayoutParams(LayoutHelper.createLinear(-1 , 46 , 0f ,5f ,0f , 15f));
        }else {
            setLayoutParams(LayoutHelper.createLinear(-1 , 46));
        }
    }
}

/*
 * Builds one notice row on a white background: an avatar on the left, a 46 by 46 rounded image
 * pinned to the end edge, and between them a message of up to two lines with a time underneath,
 * followed by a small divider. The constructor builds the whole view tree once and keeps the
 * avatar, image and both text views in fields. Callers then fill the row through the setters, and
 * setReaded switches the background between white for read and a pink tint for unread.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.utils.AndroidUtilities;

public class NoticCell extends LinearLayout {

    private final AvatarView    avatarView;
    private final RoundedImageView rightImg;
    private final TextView      tipMessage;
    private final TextView      time;

    public NoticCell(Context context){
        super(context);

        // White matches the read state of setReaded, so a new row looks read until
        // setReaded(false) is called.
        setBackgroundColor(Color.WHITE);

        LinearLayout topCon=new LinearLayout(context);
        topCon.setOrientation(LinearLayout.HORIZONTAL);
        // The press selector sits on the inner row, so it is drawn over whichever background color
        // the cell itself carries.
        topCon.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        addView(topCon, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        FrameLayout layout=new FrameLayout(context);
        topCon.addView(layout, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 15.0f, 10.0f, 0.0f, 0.0f));

        avatarView=new AvatarView(context);
        layout.addView(avatarView, LayoutHelper.createFrame(46, 46, Gravity.TOP));

        // The icon overlays the top-end corner of the avatar and starts hidden. It is held only in
        // a local, so no method here changes its visibility, and its bottom padding of 10dp lifts
        // the drawn image.
        final ImageView redIcon=new ImageView(context);
        redIcon.setVisibility(View.GONE);
        redIcon.setImageResource(R.mipmap.ic_new_message);
        redIcon.setPadding(0, 0, 0, AndroidUtilities.dp(10));
        layout.addView(redIcon, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        //右半部分布局
        RelativeLayout bottomCon=new RelativeLayout(context);
        topCon.addView(bottomCon, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 10.0f, 0.0f, 0.0f, 0.0f));

        FrameLayout topRightLayout=new FrameLayout(context);
        topRightLayout.setId(R.id.notic_right_img);
        LayoutHelper.setPadding(topRightLayout, 0, AndroidUtilities.dp(10), AndroidUtilities.dp(15), AndroidUtilities.dp(10));
        RelativeLayout.LayoutParams lp=LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_END only exists from API 17, so older devices fall back to
        // ALIGN_PARENT_RIGHT, which keeps the image on the right even in right-to-left layouts.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        bottomCon.addView(topRightLayout, lp);

        rightImg=new RoundedImageView(context);
        rightImg.setId(R.id.notic_right_img);
        rightImg.setScaleType(ScaleType.CENTER_CROP);
        // The 46 by 46 size matches the avatar, so the images on both sides line up.
        topRightLayout.addView(rightImg, LayoutHelper.createFrame(46, 46, Gravity.TOP));

        RelativeLayout bottomRightLayout=new RelativeLayout(context);
        lp=LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT);
        LayoutHelper.setMargins(lp, 0, AndroidUtilities.dp(10), AndroidUtilities.dp(10), AndroidUtilities.dp(10));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The text block is placed on the side of the image that faces the avatar (to its right in
        // right-to-left, to its left otherwise), so it fills the space between them.
        if (LocaleController.isRTL) {
            lp.addRule(RelativeLayout.RIGHT_OF, rightImg.getId());
        } else {
            lp.addRule(RelativeLayout.LEFT_OF, rightImg.getId());
        }
        bottomCon.addView(bottomRightLayout, lp);

        tipMessage=new TextView(context);
        tipMessage.setId(R.id.notic_message);
        tipMessage.setTextSize(14.0f);
        tipMessage.setTextColor(0xff494951);
        // Longer messages are cut after the second line and end with an ellipsis.
        tipMessage.setMaxLines(2);
        tipMessage.setEllipsize(TruncateAt.END);
        // Each line gets 2 extra pixels on top of 1.2 times the normal line height.
        tipMessage.setLineSpacing(2f, 1.2f);
        tipMessage.setTypeface(UiStyles.regularTypeface);
        bottomRightLayout.addView(tipMessage, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        time=new TextView(context);
        time.setTextSize(12.0f);
        time.setTextColor(0xffb8b3b4);
        time.setTypeface(UiStyles.regularTypeface);
        lp=LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
        // The time sits at the reading-start edge, 5dp below the message, because it is tied to
        // the message id.
        lp.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.BELOW, tipMessage.getId());
        LayoutHelper.setMargins(lp, 0, AndroidUtilities.dp(5), 0, 0);
        bottomRightLayout.addView(time, lp);

        // The divider is added last, so it is laid out after the row content inside the same
        // container.
        bottomCon.addView(new DividerSmallCell(context), LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12));
    }

    public void setLeftImg(String url, int allowSize) {
        avatarView.setImageResource(url);
    }

    public void setRightImg(String url) {
        // A null or empty url shows the default avatar and returns early, so the image loader is
        // never given an empty address.
        if (TextUtils.isEmpty(url)) {
            rightImg.setImageResource(R.mipmap.ic_default_avatar);
            return;
        }
        // The image loader fetches the picture and fills the view when it arrives, so the previous
        // picture stays until then.
        ApplicationLoader.glideManager.load(url).into(rightImg);
    }

    public void setRightImg(int resId) {
        rightImg.setImageResource(resId);
    }

    public void setContent(String text) {
        tipMessage.setText(text);
    }

    public void setTime(String text) {
        time.setText(text);
    }

    /**
     * Both spellings set the same color and override whatever setReaded chose.
     */
    public void setBackGroud(int color) {
        setBackgroundColor(color);
    }

    public void setBackgroud(int color) {
        setBackgroundColor(color);
    }

    /**
     * Unread rows get the 0xffffe8f1 tint, and read rows return to the constructor's white.
     */
    public void setReaded(boolean isRead){
        if(isRead){
            setBackgroundColor(Color.WHITE);
        }else{
            setBackgroundColor(0xffffe8f1);
        }
    }
}

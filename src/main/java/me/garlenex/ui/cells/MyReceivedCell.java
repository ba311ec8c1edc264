/*
 * Builds one row of a received-gifts list: the time at one edge, an avatar beside it, then a
 * nested layout with the gift image at the far edge and a two-line stack of amount and tip text.
 * Each sibling is placed by a rule that points at the previous view's id, and every side rule is
 * mirrored when LocaleController.isRTL is set. The constructor only builds the views. The setters
 * fill them later, and empty or zero input leaves whatever the view already shows.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;

public class MyReceivedCell extends RelativeLayout {


    private AvatarView avatarView;
    private ImageView giftView;
    private TextView tipView;
    private TextView tvTime;
    private TextView tvMoney;


    public MyReceivedCell(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createRelative(-1, 90));

        tvTime = new TextView(context);
        // The avatar's LEFT_OF/RIGHT_OF rule below points at this id. Without it, the avatar would
        // not be placed beside the time.
        tvTime.setId(R.id.my_received_time);
        tvTime.setTextSize(14);
        tvTime.setTextColor(0xffb8b3b4);
        tvTime.setTypeface(UiStyles.regularTypeface);
        this.addView(tvTime, LayoutHelper.createRelative(45, -2, 15, 0, 10, 0, 15));

        avatarView = new AvatarView(context);
        avatarView.setId(R.id.my_received_avatar);
        LayoutParams child = LayoutHelper.createRelative(66, 66);
        // Side rules swap when isRTL is set, so the avatar follows the time in reading order
        // either way. The same swap repeats for each view below.
        if (LocaleController.isRTL) {
            child.addRule(RelativeLayout.LEFT_OF, tvTime.getId());
        } else {
            child.addRule(RelativeLayout.RIGHT_OF, tvTime.getId());
        }

        child.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(avatarView, child);

        // This nested layout holds the gift image and the text stack, and it is positioned after
        // the avatar through the avatar's id.
        RelativeLayout rlRight = new RelativeLayout(context);
        LayoutParams chld = LayoutHelper.createRelative(-1, -2);
        if (LocaleController.isRTL) {
            chld.addRule(RelativeLayout.LEFT_OF, avatarView.getId());
        } else {
            chld.addRule(RelativeLayout.RIGHT_OF, avatarView.getId());
        }
        chld.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(rlRight, chld);

        giftView = new ImageView(context);
        giftView.setId(R.id.my_received_gift);
        giftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = LayoutHelper.createRelative(40, 40, 0, 0, 15, 0);
        if (LocaleController.isRTL) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        rlRight.addView(giftView, params);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // The width is full but bounded by the rule against the gift id, so long single-line
        // amounts or tips ellipsize instead of running under the image.
        LayoutParams layoutParams = LayoutHelper.createRelative(-1, -2, 10, 0, 0, 0);
        if (LocaleController.isRTL) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, giftView.getId());
        } else {
            layoutParams.addRule(RelativeLayout.LEFT_OF, giftView.getId());
        }
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlRight.addView(container, layoutParams);

        tvMoney = new TextView(context);
        tvMoney.setTextColor(0xff03c3ae);
        tvMoney.setTextSize(24);
        tvMoney.setTypeface(UiStyles.boldTypeface);
        tvMoney.setEllipsize(TextUtils.TruncateAt.END);
        tvMoney.setSingleLine();
        container.addView(tvMoney, LayoutHelper.createLinear(-2, -2));

        tipView = new TextView(context);
        tipView.setTextSize(14);
        tipView.setTextColor(0xffb8b3b4);
        tipView.setTypeface(UiStyles.regularTypeface);
        tipView.setSingleLine();
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        container.addView(tipView, LayoutHelper.createLinear(-2, -2));

        this.addView(new DividerSmallCell(context), LayoutHelper.createRelative(-1, -2, 12));
    }

    /**
     * Despite the method name, only the tip line changes: the name is formatted into
     * received_gift_money. The amount comes from setMoney.
     */
    public void setGiftMoney(String name){
        tipView.setText(LocaleController.getString(R.string.received_gift_money,name));
    }

    public void setGiftImage(String url){
        // A null or empty url skips loading, so the gift view keeps its current image.
        if (!TextUtils.isEmpty(url)) {
            ApplicationLoader.glideManager
                    .load(url)
                    .asBitmap()
                    .into(giftView);
        }
    }

    public void setTime(String str) {
        // Empty text is ignored and the previous time stays.
        if (!TextUtils.isEmpty(str) && tvTime != null) {
            tvTime.setText(str);
        }
    }

    public void setAvatar(String url) {
        avatarView.setImageResource(url);
    }


    public void setMoney(double money) {
        // A zero amount leaves the previous text. Otherwise the double is joined to a plus sign by
        // string concatenation, so 12.5 shows "+12.5" and 5 shows "+5.0".
        if (money != 0 && tvMoney != null) {
            tvMoney.setText("+" + money);
        }
    }

}

/*
 * Shows a circular avatar inside a bordered frame, with a small red dot in its top-right corner.
 * In place of the avatar it can instead show a round button with a count. The avatar, dot and
 * button overlap inside content, so each mode method sets the visibility of the others. setData
 * switches to avatar mode and loads the image through Glide. addMoreView switches to count mode
 * and restores the border. showAvatarBorder clears the border and toggles the dot.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.Circle;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.utils.AndroidUtilities;

public class UserAvatarCell extends RelativeLayout {

    /**
     * This frame carries the border drawable as its background and stacks the avatar, dot and
     * count button.
     */
    private final FrameLayout content;
    private final CircleImageView avatar;
    private final Circle countView;
    private final RoundButton more;

    public UserAvatarCell(Context context) {
        super(context);
        FrameLayout layout = new FrameLayout(context);
        addView(layout);
        content = new FrameLayout(context);
        content.setBackgroundResource(R.mipmap.ic_momet_border);

        layout.addView(content, LayoutHelper.createFrame(66, 66, Gravity.END,15,0,0,0));
        avatar = new CircleImageView(context);
        avatar.setBorderColor(Color.WHITE);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);

        content.addView(avatar, LayoutHelper.createFrame(66, 66, Gravity.CENTER));

        countView = new Circle(context);
        countView.setBorderColor(Color.WHITE);
        countView.setBorderWidth(AndroidUtilities.dp(2));
        countView.setCircleColor(0xffFF3535);
        content.addView(countView, LayoutHelper.createFrame(16, 16, Gravity.RIGHT | Gravity.TOP));
        // The text set here is only an initial value; addMoreView replaces it with the count.
        more = new RoundButton(context, 0, 0, 0);
        more.setBorderWidth(0);
        more.setText(LocaleController.getString(R.string.all));
        more.setVisibility(GONE);
        more.setTypeface(UiStyles.regularTypeface);
        more.setTextSize(16);
        more.setTextColor(Color.WHITE);
        content.addView(more, LayoutHelper.createFrame(66, 66, Gravity.CENTER));
    }

    public void setData(String url, String content) {
        more.setVisibility(GONE);
        avatar.setVisibility(VISIBLE);
        // dontAnimate turns off Glide's transition. The default avatar shows until the load
        // finishes.
        ApplicationLoader.glideManager.load(url).dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(avatar);
        if (TextUtils.isEmpty(content)) {
        }
    }

    public void showAvatarBorder(boolean show) {
        // The border is cleared whether show is true or false. Only addMoreView puts it back.
        content.setBackgroundResource(0);
        countView.setVisibility(show ? VISIBLE : GONE);
    }

    public void addMoreView(int count) {
        content.setBackgroundResource(R.mipmap.ic_momet_border);
        avatar.setVisibility(GONE);
        // The dot is hidden in count mode. setData does not show it again, so showAvatarBorder
        // controls it after switching back.
        countView.setVisibility(GONE);
        more.setVisibility(VISIBLE);
        more.setText(String.valueOf(count));
    }
}

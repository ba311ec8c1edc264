/*
 * Builds a white advert card in which a fixed-height media container and a dark, semi-transparent
 * bottom row overlap. The row holds a square icon, a title of up to two lines and a call-to-action
 * text. All views are created in the constructor and exposed through getters so callers can supply
 * the content.
 */
package me.garlenex.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

public class AdTopicCell extends FrameLayout {

    private FrameLayout mediaView;
    private ImageView iconView;
    private TextView titleView, callView;

    public AdTopicCell(Context context) {
        super(context);

        setBackgroundColor(Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mediaView = new FrameLayout(context);
        // The media area has a fixed height of 185. The 60-high row is added later, so it draws
        // over the bottom of the media.
        addView(mediaView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 185.0f));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The alpha byte 0x7A (122 of 255) makes the row about half-transparent black, so the
        // media shows through behind the white text.
        linearLayout.setBackgroundColor(0x7A000000);
        linearLayout.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        addView(linearLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 60, Gravity.BOTTOM));

        iconView = new ImageView(context);
        // CENTER_CROP fills the 36 by 36 square and crops any image whose aspect ratio differs.
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        linearLayout.addView(iconView, LayoutHelper.createLinear(36, 36));

        titleView = new TextView(context);
        titleView.setTextSize(14);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(UiStyles.regularTypeface);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(2);
        // With zero width and a weight of 1.0, the title takes whatever width the icon and call
        // text leave. Longer titles wrap to two lines and are then cut with an ellipsis instead of
        // pushing the call text out of the row.
        linearLayout.addView(titleView, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f, Gravity.CENTER, 15, 0, 15, 0));

        callView = new TextView(context);
        callView.setTextColor(Color.WHITE);
        callView.setTextSize(14);
        callView.setGravity(Gravity.CENTER);
        callView.setBackgroundResource(R.drawable.bg_ad_yellow);
        linearLayout.addView(callView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 29));
    }

    /**
     * Despite its name, this returns the call-to-action text on the yellow background.
     */
    public TextView getDownView() {
        return callView;
    }

    public ImageView getIcon() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public FrameLayout getMediaView() {
        return mediaView;
    }
}

/*
 * Builds a full-size white card for a native ad entirely in code. A media area spans the top, and
 * a centered column of icon, title, description and call-to-action button starts over the media's
 * lower edge. The cell only creates and styles views; callers take them through the getters to
 * fill in ad content.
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
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.base.UiStyles;

public class AdMomentCell extends FrameLayout {

    private FrameLayout mediaView;
    private ImageView iconView;
    private TextView titleView, descView, callView;

    public AdMomentCell(Context context) {
        super(context);

        setBackgroundColor(Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mediaView = new FrameLayout(context);
        addView(mediaView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 178, Gravity.TOP));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The column's top margin of 150 is smaller than the media area's height of 178, so the
        // column starts 28 units above the media's bottom edge and the icon overlaps the media.
        addView(linearLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP, 20, 150, 20, 10));

        iconView = new ImageView(context);
        iconView.setBackgroundColor(Color.WHITE);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        linearLayout.addView(iconView, LayoutHelper.createLinear(60, 60, 0, 0, 0, 10));

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Theme.colorText);
        titleView.setTypeface(UiStyles.regularTypeface);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        linearLayout.addView(titleView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        descView = new TextView(context);
        descView.setTextSize(14);
        descView.setTextColor(0xFF8F9098);
        descView.setTypeface(UiStyles.regularTypeface);
        descView.setGravity(Gravity.CENTER);
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        // Height 0 with weight 1 gives the description all spare height in the column, which
        // pushes the button to the bottom; its text is cut to two lines with an ellipsis.
        linearLayout.addView(descView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f, 3));

        callView = new TextView(context);
        callView.setTextColor(Color.WHITE);
        callView.setTextSize(16);
        callView.setGravity(Gravity.CENTER);
        callView.setBackgroundResource(R.drawable.bg_ad_down);
        linearLayout.addView(callView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 46));
    }

    /**
     * Returns the call-to-action button; its text is never set here, so it stays empty until the
     * caller fills it.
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

    public TextView getDescView() {
        return descView;
    }

    /**
     * Empty container, 178 high across the top, into which the caller places the ad's media.
     */
    public FrameLayout getMediaView() {
        return mediaView;
    }
}

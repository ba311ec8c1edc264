/*
 * Builds a white, vertical advert card with a media area on top and a call-to-action text below
 * it. The media area stacks an empty media container under a dark, semi-transparent bar that holds
 * a round icon, a title and a description. Every child view is created once in the constructor.
 * The getters hand those views out so callers can fill in media, image and text, since nothing
 * here sets any content.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.utils.AndroidUtilities;

/**
 * 赛Hi广告cell
 */
public class AdSayhiCell extends LinearLayout {

    /**
     * Empty container that callers fill with their own media through getMediaView.
     */
    private FrameLayout mediaView;
    private CircleImageView iconView;
    private TextView callView, titleView, descView;

    public AdSayhiCell(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout frameLayout = new FrameLayout(context);
        // This frame stacks its children, so the bar added after mediaView is drawn on top of the
        // media rather than beside it.
        addView(frameLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 156, 20, 0, 20, 0));

        mediaView = new FrameLayout(context);
        frameLayout.addView(mediaView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, -1.0f));

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
        relativeLayout.setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
        // The alpha byte 0x7A is 122 of 255, about 48% opaque black, which keeps the white text
        // readable over any media.
        relativeLayout.setBackgroundColor(0x7A000000);
        // Gravity.BOTTOM pins the 56-high bar to the bottom edge of the 156-high frame, so it
        // covers only the lower part of the media.
        frameLayout.addView(relativeLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 56, Gravity.BOTTOM));

        iconView = new CircleImageView(context);
        relativeLayout.addView(iconView, LayoutHelper.createRelative(36, 36, RelativeLayout.CENTER_VERTICAL));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        relativeLayout.addView(linearLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 54, 0, 20, 0));

        titleView = new TextView(context);
        // Title and description are each one ellipsized line, so long text cannot grow the
        // fixed-height bar.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(14);
        linearLayout.addView(titleView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        descView = new TextView(context);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setSingleLine(true);
        descView.setTextColor(Color.WHITE);
        descView.setTextSize(12);
        linearLayout.addView(descView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        callView = new TextView(context);
        callView.setTextColor(Color.WHITE);
        callView.setTextSize(16);
        callView.setGravity(Gravity.CENTER);
        callView.setBackgroundResource(R.drawable.bg_ad_down);
        // Added to the outer vertical layout rather than the frame, so the call text sits below
        // the media and is centred by the horizontal gravity set on the cell.
        addView(callView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 46, 0, 8, 0, 0));
    }

    public TextView getCallView() {
        return callView;
    }

    /**
     * The icon is a CircleImageView, but callers only see it as a plain ImageView.
     */
    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescView() {
        return descView;
    }

    public FrameLayout getMediaView() {
        return mediaView;
    }
}

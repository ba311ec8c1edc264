/*
 * Builds a one-row banner: a pale tinted strip with a message-count label and icon at the leading
 * edge, an arrow label at the trailing edge, and a one-pixel divider along the bottom. The
 * constructor builds every child once through init. setMessageCount fills the label only for
 * positive counts. setOnClickListener attaches the caller's listener to the inner strip rather
 * than to this view, and the strip hides itself after each click.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class TopicHeaderCell extends LinearLayout {
    private RelativeLayout   messageLayout;
    private Context mContext;
    private TextView         tvNearbyTopic;

    public TopicHeaderCell(Context context) {
        super(context);

        // This must be assigned before init runs, because init builds every child view from
        // mContext.
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    private void init() {
        messageLayout = new RelativeLayout(mContext);
        messageLayout.setBackgroundColor(Color.rgb(255, 239, 195));
        addView(messageLayout, LayoutHelper.createRelative(MATCH_PARENT, MATCH_PARENT));

        tvNearbyTopic = new TextView(mContext);
        tvNearbyTopic.setTextColor(Color.rgb(252, 140, 27));
        tvNearbyTopic.setTypeface(UiStyles.regularTypeface);
        tvNearbyTopic.setTextSize(16.0f);
        tvNearbyTopic.setCompoundDrawablePadding(AndroidUtilities.dp(10));
        tvNearbyTopic.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lp = LayoutHelper.createRelative(WRAP_CONTENT, WRAP_CONTENT, 15);
        // Under RTL the margin and the compound drawable switch sides, so the icon stays at the
        // leading edge next to the text.
        if (LocaleController.isRTL){
            lp.setMargins(0, 0, AndroidUtilities.dp(15), 0);
            tvNearbyTopic.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_topic_message, 0);
        }else{
            lp.setMargins(AndroidUtilities.dp(15), 0, 0, 0);
            tvNearbyTopic.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_topic_message, 0, 0, 0);
        }
        messageLayout.addView(tvNearbyTopic, lp);

        TextView tvTopicNew = new TextView(mContext);
        tvTopicNew.setGravity(Gravity.CENTER_VERTICAL);
        tvTopicNew.setTextColor(0xffB8B3B4);
        tvTopicNew.setTypeface(UiStyles.regularTypeface);
        // The arrow label fills the strip's height, so CENTER_VERTICAL centres it within the strip
        // rather than within its own text height.
        RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(WRAP_CONTENT, MATCH_PARENT);
        // This mirrors the label block above. Here the label is pinned to the left under RTL and
        // to the right otherwise, with an arrow drawable that points the matching way.
        if (LocaleController.isRTL){
            layoutParams.setMargins(AndroidUtilities.dp(15), 0, 0, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tvTopicNew.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_jiantou_rtl, 0, 0, 0);
        }else{
            layoutParams.setMargins(0, 0, AndroidUtilities.dp(15), 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvTopicNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_jiantou, 0);
        }
        messageLayout.addView(tvTopicNew, layoutParams);

        View line = new View(mContext);
        line.setBackgroundColor(0xffE5E5E5);
        // The height of 1 is in raw pixels, not dp, so the divider is one pixel thick on every
        // screen density.
        RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        messageLayout.addView(line, lineLayoutParams);
    }

    public void setMessageCount(int messageCount) {
        // A count of zero or less leaves whatever text was set before unchanged. With no earlier
        // call, the label shows only its icon.
        if (messageCount > 0) {
            tvNearbyTopic.setText(LocaleController.getString(R.string.topic_new_message, String.valueOf(messageCount)));
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // The listener goes on messageLayout, not on this LinearLayout. A null listener is only
        // dereferenced at click time, where it throws a NullPointerException.
        messageLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                // The banner hides itself after the callback returns. Nothing in this class makes
                // messageLayout visible again.
                messageLayout.setVisibility(View.GONE);
            }
        });
    }

}

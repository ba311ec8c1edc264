/*
 * Idle screen shown before a random video match. It has a security tip panel near the top and a
 * bottom bar with history, exit and a central start-match button. Each of the three buttons only
 * forwards its tap to one ReadyListener method, and the view holds no state besides that listener.
 * History and exit swap edges according to LocaleController.isRTL, so history sits at the leading
 * edge and exit at the trailing edge.
 */
package me.garlenex.ui.room.video;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.utils.AndroidUtilities;

public class RandomReadyView extends FrameLayout {

    /**
     * May be null. Every button checks it before calling, so taps before setListener are ignored.
     */
    private ReadyListener onListener;

    public interface ReadyListener {
        void onStart();

        void onClose();

        void onHistory();
    }

    public void setListener(ReadyListener onListener) {
        this.onListener = onListener;
    }

    public RandomReadyView(Context context) {
        super(context);

        TextView tipView = new TextView(context);
        tipView.setBackgroundResource(R.drawable.bg_security);
        // The intro text and the security tip are joined with a newline into one label, so both
        // share one background, colour and line spacing.
        tipView.setText(LocaleController.getString(R.string.intro_video_match) + "\n" + LocaleController.getString(R.string.tip_security));
        tipView.setTextColor(0xffbbbbbb);
        tipView.setTextSize(12);
        // Each line's height is scaled by 1.2 and then increased by 2.
        tipView.setLineSpacing(2, 1.2f);
        addView(tipView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP, 42, 120, 42, 0));

        FrameLayout bottomLayout = new FrameLayout(context);
        // Fixed-height bar anchored to the bottom edge. The three buttons inside it are positioned
        // only by gravity, so they share its vertical centre.
        addView(bottomLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 90, Gravity.BOTTOM));

        /*************************历史按钮********************************/
        TextView historyBtn = new TextView(context);
        historyBtn.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        historyBtn.setGravity(Gravity.CENTER_HORIZONTAL);
        historyBtn.setText(LocaleController.getString(R.string.history));
        historyBtn.setTextSize(12);
        historyBtn.setTextColor(0xffffffff);
        // The icon goes in the top slot, so it is drawn above the label.
        historyBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_history, 0, 0);
        historyBtn.setCompoundDrawablePadding(AndroidUtilities.dp(3));
        historyBtn.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        // isRTL is read once here. A later change to it does not move buttons that are already
        // added.
        if (LocaleController.isRTL) {
            bottomLayout.addView(historyBtn, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        } else {
            bottomLayout.addView(historyBtn, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        }

        /*************************关闭按钮********************************/
        TextView closeBtn = new TextView(context);
        closeBtn.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        closeBtn.setGravity(Gravity.CENTER_HORIZONTAL);
        closeBtn.setText(LocaleController.getString(R.string.exit));
        closeBtn.setTextSize(12);
        closeBtn.setTextColor(0xffffffff);
        closeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_video_close, 0, 0);
        closeBtn.setCompoundDrawablePadding(AndroidUtilities.dp(3));
        closeBtn.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        // Mirrors the history button's branch, so in either direction the two buttons sit on
        // opposite edges of the bar.
        if (LocaleController.isRTL) {
            bottomLayout.addView(closeBtn, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        } else {
            bottomLayout.addView(closeBtn, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        }


        /*************************开始匹配按钮********************************/
        RoundButton startBtn = new RoundButton(context, 0xffff2c6a, 0xffcd1964, 0);
        startBtn.setTextSize(18);
        startBtn.setTextColor(0xffffffff);
        startBtn.setText(LocaleController.getString(R.string.start_match));
        // Centred in the bar, between the two edge buttons.
        bottomLayout.addView(startBtn, LayoutHelper.createFrame(200, 56, Gravity.CENTER));


        // Listeners are attached after all three buttons exist. Each one only forwards the tap to
        // one ReadyListener method.
        historyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    onListener.onHistory();
                }
            }
        });
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    onListener.onClose();
                }
            }
        });
        startBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    onListener.onStart();
                }
            }
        });
    }
}

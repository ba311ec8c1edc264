/*
 * Call-connect overlay that shows the matched person's avatar, name and an age-and-city line in
 * the centre. A status tip and a main button sit at the bottom. connect() makes the view visible,
 * fills every field from a BeautyMatch and turns the main button into a cancel button wired to
 * ConnectListener.onCancel. stop() only hides the view. A top-corner close button is created in
 * the constructor, and connect() hides it.
 */
package me.garlenex.ui.room.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.models.BeautyMatch;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.ui.components.SelectorButton;
import me.garlenex.utils.AndroidUtilities;

public class VideoConnectView extends FrameLayout {

    /**
     * May be null. The cancel handler checks it before calling.
     */
    private ConnectListener onListener;
    private AvatarView      avatarView;
    private TextView        nameView;
    private TextView        ageView;
    private RoundButton     mainBtn;
    /**
     * Kept as a field so connect() can hide it.
     */
    private SelectorButton  closeBtn;
    /**
     * Empty until connect() puts the connecting text in it.
     */
    private TextView        tipView;

    public void setListener(ConnectListener onListener) {
        this.onListener = onListener;
    }

    public VideoConnectView(Context context) {
        super(context);

        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(topLayout, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        avatarView = new AvatarView(context);
        topLayout.addView(avatarView, LayoutHelper.createLinear(100, 100, 0, 0, 0, 15));

        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView.setTypeface(UiStyles.regularTypeface);
        nameView.setTextSize(20);
        nameView.setTextColor(0xff494951);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setMaxWidth(AndroidUtilities.dp(200));
        nameView.setTextColor(0xffffffff);
        nameView.setSingleLine(true);
        topLayout.addView(nameView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 5));

        ageView = new TextView(context);
        ageView.setTextSize(14);
        ageView.setTextColor(0xffffffff);
        ageView.setGravity(Gravity.CENTER_HORIZONTAL);
        topLayout.addView(ageView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Fixed-height column at the bottom edge, with the tip above the main button.
        addView(bottomLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 120, Gravity.BOTTOM));

        tipView = new TextView(context);
        tipView.setTextSize(14);
        tipView.setTextColor(0xffffffff);
        tipView.setGravity(Gravity.CENTER);
        bottomLayout.addView(tipView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 20));

        mainBtn = new RoundButton(context, 0x0, 0x10ffffff, 0xffffffff);
        mainBtn.setTextSize(18);
        mainBtn.setTextColor(0xffffffff);
        mainBtn.setText(LocaleController.getString(R.string.cancel));
        bottomLayout.addView(mainBtn, LayoutHelper.createFrame(200, 56, Gravity.CENTER_HORIZONTAL));


        closeBtn = new SelectorButton(context, R.mipmap.video_close, R.mipmap.video_close1);
        // Gravity.RIGHT is absolute, so this button stays in the top-right corner in right-to-left
        // layouts too.
        addView(closeBtn, LayoutHelper.createFrame(46, 46, Gravity.RIGHT | Gravity.TOP, 8, 8, 8, 8));
    }

    /**
     * Each call replaces the main button's click listener and resets its text and colours, so only
     * the latest handler is active. match must not be null.
     */
    public void connect(BeautyMatch match) {
        setVisibility(VISIBLE);
        avatarView.setImageResource(match.getAvatar());
        nameView.setText(match.getNickname());
        // Age and city are passed in that order as the arguments of the age_and_city string.
        ageView.setText(LocaleController.getString(R.string.age_and_city, match.getAge(), match.getCity()));
        tipView.setText(LocaleController.getString(R.string.connecting));
        mainBtn.setText(LocaleController.getString(R.string.cancel));
        mainBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) onListener.onCancel();
            }
        });
        // Fill colour 0x0 has zero alpha, so the button appears as a white outline, with a
        // translucent black tint when pressed.
        mainBtn.setBackgroudColor(0x0);
        mainBtn.setBackgroundPressColor(0x20000000);
        mainBtn.setBorderColor(0xffffffff);

        // Hidden while connecting, so from connect() on the main button is the only button left
        // visible.
        closeBtn.setVisibility(View.GONE);
    }

    /**
     * Only hides the view. The fields keep the last match until the next connect() overwrites
     * them.
     */
    public void stop() {
        setVisibility(GONE);
    }

    public interface ConnectListener {
        void onAccept();

        void onCancel();
    }

}

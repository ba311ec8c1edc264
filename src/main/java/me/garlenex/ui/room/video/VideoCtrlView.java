/*
 * In-call control overlay. A top column holds the peer's user chip and a report button, and a
 * bottom bar holds change-person, exit and gift buttons. Every control only forwards its tap to
 * one CtrlListener method. setUser and setDesc pass straight through to the embedded
 * UserAvatarView. Change and exit swap edges for right-to-left layouts, while the gift button
 * stays centred.
 */
package me.garlenex.ui.room.video;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.ui.components.SelectorButton;
import me.garlenex.ui.room.RoomUser;
import me.garlenex.utils.AndroidUtilities;

public class VideoCtrlView extends FrameLayout {

    /**
     * The chip at the top, which is also the tap target that reports onUser.
     */
    private UserAvatarView avatarView;

    /**
     * May be null. Every handler checks it before calling.
     */
    private CtrlListener onListener;

    public interface CtrlListener {
        void onChange();

        void onUser();

        void onGift();

        void onReport();

        void onClose();
    }

    public void setListener(CtrlListener onListener) {
        this.onListener = onListener;
    }

    public VideoCtrlView(Context context) {
        super(context);

        /*************************顶部布局********************************/
        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        // The column has a margin of 8 on every side and stacks the chip above the report button.
        addView(topLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP, 8, 8, 8, 8));

        FrameLayout bottomLayout = new FrameLayout(context);
        // Fixed-height bar at the bottom edge. Its children are placed only by gravity.
        addView(bottomLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 96, Gravity.BOTTOM));

        /*************************用户信息********************************/
        avatarView = new UserAvatarView(context);
        // Tapping the chip reports onUser, so the listener can open the peer's details.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) onListener.onUser();
            }
        });
        // The bottom margin separates the chip from the report button below it.
        topLayout.addView(avatarView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 8));

        /*************************举报按钮********************************/
        RoundButton reportBtn = new RoundButton(context, 0x33000000, 0x7a000000, 0);
        // The label text is set here. The colours passed to the constructor give the button its
        // translucent dark look.
        reportBtn.setText(LocaleController.getString(R.string.report));
        reportBtn.setTextColor(0xffffffff);
        reportBtn.setTextSize(14);
        reportBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) onListener.onReport();
            }
        });
        topLayout.addView(reportBtn, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        /*************************切换按钮********************************/
        TextView changeBtn = new TextView(context);
        changeBtn.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        changeBtn.setGravity(Gravity.CENTER_HORIZONTAL);
        changeBtn.setText(LocaleController.getString(R.string.change_people));
        changeBtn.setTextSize(12);
        changeBtn.setTextColor(0xffffffff);
        changeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_change_people, 0, 0);
        changeBtn.setCompoundDrawablePadding(AndroidUtilities.dp(3));
        // The extra bottom padding lifts the icon and label off the bar's bottom edge. The side
        // padding widens the tap area.
        changeBtn.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), AndroidUtilities.dp(10));
        // isRTL is read once at construction. Change goes to the leading edge and exit to the
        // trailing edge in either direction.
        if (LocaleController.isRTL) {
            bottomLayout.addView(changeBtn, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
        } else {
            bottomLayout.addView(changeBtn, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM));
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
        // Same padding as the change button, so the two edge buttons line up at the same height.
        closeBtn.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), AndroidUtilities.dp(10));
        if (LocaleController.isRTL) {
            bottomLayout.addView(closeBtn, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM));
        } else {
            bottomLayout.addView(closeBtn, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
        }

        /*************************礼物按钮********************************/
        SelectorButton giftBtn = new SelectorButton(context, R.mipmap.ic_videochat_gift, R.mipmap.ic_videochat_gift1);
        // Centred in the bar, so it stays in the middle whatever the reading direction.
        bottomLayout.addView(giftBtn, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));


        // Handlers are attached after the three bottom buttons are built. Each forwards one tap to
        // one listener method.
        changeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) onListener.onChange();
            }
        });

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) onListener.onClose();
            }
        });

        giftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) onListener.onGift();
            }
        });
    }

    /**
     * Delegates to the chip, which also sets its description to the user's age. Call setDesc
     * afterwards to show other text there.
     */
    public void setUser(RoomUser user) {
        avatarView.setUser(user);
    }

    /**
     * Replaces only the chip's description line. The name and avatar stay as setUser left them.
     */
    public void setDesc(String desc) {
        avatarView.setDesc(desc);
    }
}

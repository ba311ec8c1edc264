/*
 * Builds and runs a yes/no confirmation dialog that shows an avatar, a close button and a message.
 * createContentView assembles the layout once and keeps references to the views that the show
 * overloads later fill in. The show overloads set the avatar, the message and, optionally, the
 * button labels before calling BaseDialog's show. Every click goes to onClick, which dismisses the
 * dialog for the close, yes and no buttons and forwards the tap to the single ConfirmListener; an
 * avatar tap is only forwarded. The dismissal hook reports onClose to the same listener.
 */
package me.garlenex.ui.room.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.BaseDialog;
import me.garlenex.ui.components.SelectorImageView;
import me.garlenex.ui.components.TextButton;
import me.garlenex.utils.AndroidUtilities;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Kept so show() can check whether the activity is finishing before it opens a window over it.
     */
    private final Activity hostActivity;
    private TextView messageView;
    private SelectorImageView closeButton;
    private TextButton yesButton, noButton;
    private ConfirmListener confirmListener;
    private AvatarView avatarView;

    /**
     * Returns this so the listener can be set and show called in one chain. A later call replaces
     * the earlier listener, and null turns off every callback.
     */
    public ConfirmDialog setOnConfrimListener(ConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public ConfirmDialog(Context context) {
        super(context);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException during construction.
        this.hostActivity = (Activity) context;
    }

    @Override
    protected View createContentView(Context context) {
        LinearLayout view = new LinearLayout(context);
        LayoutHelper.setPadding(view, AndroidUtilities.dp(20), AndroidUtilities.dp(15), AndroidUtilities.dp(10), AndroidUtilities.dp(15));
        view.setOrientation(LinearLayout.VERTICAL);
        /**
         * 添加头部
         */
        RelativeLayout headerLayout = new RelativeLayout(context);
        // The values -1 and -2 equal Android's MATCH_PARENT and WRAP_CONTENT, so the header spans
        // the dialog's width and wraps its height.
        view.addView(headerLayout, LayoutHelper.createLinear(-1, -2, 0, 10, 0, 10));
        /**
         * 添加提示头像
         */
        avatarView = new AvatarView(context);
        avatarView.setOnClickListener(this);
        avatarView.setImageResource(R.mipmap.ic_default_avatar_circle);
        headerLayout.addView(avatarView, LayoutHelper.createRelative(80, 80, RelativeLayout.CENTER_IN_PARENT));
        /**
         * 添加关闭按钮
         */
        closeButton = new SelectorImageView(context, R.mipmap.ic_pic_close, R.mipmap.ic_pic_close1);
        closeButton.setOnClickListener(this);
        RelativeLayout.LayoutParams closeParams = LayoutHelper.createRelative(-2, -2);
        // The close button sits on the end side: the right edge in left-to-right locales, and the
        // left edge when LocaleController reports a right-to-left layout.
        closeParams.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        headerLayout.addView(closeButton, closeParams);
        /**
         * 添加提示信息
         */
        LinearLayout messageLayout = new LinearLayout(context);
        messageLayout.setGravity(Gravity.CENTER);
        view.addView(messageLayout, LayoutHelper.createLinear(-1, -2, 0, 0, 10, 0));
        messageView = new TextView(context);
        messageView.setTextColor(0xff888999);
        messageView.setTextSize(16);
        messageView.setSingleLine(false);
        // Long messages wrap to at most ten lines, and any text beyond that is cut with an
        // ellipsis at the end.
        messageView.setMaxLines(10);
        messageView.setTypeface(UiStyles.regularTypeface);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setLineSpacing(2, 1.2f);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageParams = LayoutHelper.createLinear(-1, -2, 0, 20, 0, 20);
        messageLayout.addView(messageView, messageParams);
        /**
         * 添加确认框按钮
         */
        LinearLayout buttonLayout = new LinearLayout(context);
        // END gravity pushes both buttons to the trailing side. Because no is added first and yes
        // follows it with a 15-unit leading margin, yes ends up outermost.
        buttonLayout.setGravity(Gravity.END);
        view.addView(buttonLayout, LayoutHelper.createLinear(-1, -2, 0, 0, 10, 0));
        noButton = new TextButton(context, 0xff888999, 0x70888999);
        noButton.setText(LocaleController.getString(R.string.no));
        noButton.setTextSize(18);
        noButton.setTypeface(UiStyles.regularTypeface);
        noButton.setOnClickListener(this);
        noButton.setGravity(Gravity.CENTER);
        noButton.setPadding(AndroidUtilities.dp(5), 0, AndroidUtilities.dp(5), 0);
        LinearLayout.LayoutParams params = LayoutHelper.createLinear(-2, -2);
        buttonLayout.addView(noButton, params);

        yesButton = new TextButton(context, 0xffff2c6a, 0x50ff237d);
        yesButton.setText(LocaleController.getString(R.string.yes));
        yesButton.setTextSize(18);
        yesButton.setTypeface(UiStyles.regularTypeface);
        yesButton.setOnClickListener(this);
        yesButton.setGravity(Gravity.CENTER);
        yesButton.setPadding(AndroidUtilities.dp(5), 0, AndroidUtilities.dp(5), 0);
        LinearLayout.LayoutParams params2 = LayoutHelper.createLinear(-2, -2, 15, 0, 0, 0);
        buttonLayout.addView(yesButton, params2);
        return view;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Runs as BaseDialog's dismissal hook. Close, yes and no all call dismiss, so each of them
     * also leads to onClose here.
     */
    @Override
    protected void onDismissed() {
        if (confirmListener != null) {
            confirmListener.onClose();
        }
    }

    public void show(String url, String message) {
        // If the host is missing or finishing, the call does nothing: no window is shown and no
        // listener method runs.
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        messageView.setText(message);
        avatarView.setImageResource(url);
        // The avatar and the close button share the header RelativeLayout. Moving the avatar to
        // the end of the child list draws it on top, and it takes the touches wherever the two
        // overlap.
        avatarView.bringToFront();
        show();
    }

    public void show(String url, String message, String yesTitle, String noTitle) {
        // The new labels stay on the buttons for later two-argument show calls, because nothing
        // resets them to the yes and no strings.
        yesButton.setText(yesTitle);
        noButton.setText(noTitle);
        show(url, message);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == yesButton) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onPrimary();
            }
        } else if (v == noButton) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onSecondary();
            }
        } else if (v == avatarView) {
            // Unlike the three buttons, an avatar tap leaves the dialog open.
            if (confirmListener != null) {
                confirmListener.onAvatar();
            }
        }
    }

    public interface ConfirmListener {
        void onPrimary();

        void onSecondary();

        void onClose();

        void onAvatar();
    }
}

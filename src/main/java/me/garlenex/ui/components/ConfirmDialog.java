/*
 * Yes/no confirmation dialog built on BaseDialog, with a localized title, a close icon, a message
 * of up to ten lines and two buttons at the end of the last row. Callers chain
 * setOnConfrimListener and setTitle, then call show with the message and, optionally, custom
 * button labels. Each button dismisses the dialog before calling its listener method, and onClose
 * reaches the listener through onDismissed on every dismissal, so a yes or no click produces two
 * calls. Header and message alignment mirror in right-to-left locales.
 */
package me.garlenex.ui.components;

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
import me.garlenex.utils.AndroidUtilities;

/**
 * 确认框
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activity;

    private SelectorImageView closeButton;
    private TextButton noButton;
    private TextButton yesButton;
    private TextView messageView;
    private TextView titleView;
    private ConfirmListener listener;
    public ConfirmDialog setOnConfrimListener(ConfirmListener listener) {
        this.listener = listener;

        return this;
    }

    public ConfirmDialog(Context context) {
        super(context);

        // The context must be an Activity or this cast throws ClassCastException; it is kept so
        // show can check whether the activity is finishing. This assignment runs after
        // createContentView, which BaseDialog calls from its constructor.
        activity = (Activity) context;
    }


    @Override
    protected View createContentView(Context context) {
        LinearLayout containerView = new LinearLayout(context);
        LayoutHelper.setPadding(containerView, AndroidUtilities.dp(20),AndroidUtilities.dp(15),AndroidUtilities.dp(10),AndroidUtilities.dp(15));
        containerView.setOrientation(LinearLayout.VERTICAL);




        RelativeLayout headerView = new RelativeLayout(context);
        containerView.addView(headerView, LayoutHelper.createLinear(-1, -2));


        titleView = new TextView(context);
        titleView.setText(LocaleController.getString(R.string.tips));
        titleView.setTextColor(0xff444555);
        titleView.setTextSize(20);
        titleView.setTypeface(UiStyles.boldTypeface);

        RelativeLayout.LayoutParams titleParams = LayoutHelper.createRelative(-2, -2);
        // Title and close icon sit at opposite ends of the header: with isRTL the title aligns
        // right and the close icon left, otherwise the reverse.
        titleParams.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);

        headerView.addView(titleView, titleParams);



        closeButton = new SelectorImageView(context,R.mipmap.ic_pic_close,R.mipmap.ic_pic_close1);
        closeButton.setOnClickListener(this);

        RelativeLayout.LayoutParams closeParams = LayoutHelper.createRelative(-2, -2);
        closeParams.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headerView.addView(closeButton, closeParams);



        LinearLayout infoView = new LinearLayout(context);

        containerView.addView(infoView, LayoutHelper.createLinear(-1, -2, 0, 0, 10, 0));

        messageView = new TextView(context);
        messageView.setTextColor(0xff888999);
        messageView.setTextSize(16);
        messageView.setSingleLine(false);
        // With at most ten lines and END ellipsizing, a longer message is cut at the tenth line
        // with an ellipsis instead of growing the dialog.
        messageView.setMaxLines(10);
        messageView.setTypeface(UiStyles.regularTypeface);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setLineSpacing(2, 1.2f);

        if(LocaleController.isRTL){
            messageView.setGravity(Gravity.RIGHT);
        }else{
            messageView.setGravity(Gravity.LEFT);
        }

        LinearLayout.LayoutParams messageParams = LayoutHelper.createLinear(-2, -2, 0, 20, 0, 20);
        infoView.addView(messageView, messageParams);


        LinearLayout toolbarView = new LinearLayout(context);
        // Gravity.END packs the no and yes buttons against the trailing edge of the row.
        toolbarView.setGravity(Gravity.END);
        containerView.addView(toolbarView, LayoutHelper.createLinear(-1, -2, 0, 0, 10, 0));





        noButton = new TextButton(context, 0xff888999, 0x70888999);
        noButton.setText(LocaleController.getString(R.string.no));
        noButton.setTextSize(18);
        noButton.setTypeface(UiStyles.regularTypeface);
        noButton.setOnClickListener(this);
        noButton.setGravity(Gravity.CENTER);
        noButton.setPadding(AndroidUtilities.dp(5),0,AndroidUtilities.dp(5),0);
        LinearLayout.LayoutParams noButtonParams = LayoutHelper.createLinear(-2, -2);
        toolbarView.addView(noButton,noButtonParams);



        yesButton = new TextButton(context, 0xffff2c6a, 0x50ff237d);
        yesButton.setText(LocaleController.getString(R.string.yes));
        yesButton.setTextSize(18);
        yesButton.setTypeface(UiStyles.regularTypeface);
        yesButton.setOnClickListener(this);
        yesButton.setGravity(Gravity.CENTER);
        yesButton.setPadding(AndroidUtilities.dp(5),0,AndroidUtilities.dp(5),0);
        LinearLayout.LayoutParams yesButtonParams = LayoutHelper.createLinear(-2, -2, 15, 0, 0, 0);
        toolbarView.addView(yesButton,yesButtonParams);



        return containerView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


    }


    @Override
    protected void onDismissed() {

        if (listener != null) {
            listener.onClose();
        }
    }


    public void show(String msg) {
        // Returns without showing, and without setting the message, when the activity is missing
        // or finishing, since a dialog window cannot be added for an activity that is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }


        messageView.setText(msg);

        show();
    }

    /**
     * The new labels stay on this instance for later shows; the call then defers to show(String),
     * which may still return without showing.
     */
    public void show(String msg, String yes, String no) {


        yesButton.setText(yes);
        noButton.setText(no);

        show(msg);
    }

    /**
     * 设置标题
     */
    public ConfirmDialog setTitle(String title){
        // Replaces the localized default title set in createContentView; returns this for
        // chaining.
        titleView.setText(title);

        return this;
    }


    @Override
    public void onClick(View v) {
        // The close icon only dismisses, so the listener hears just onClose; yes and no dismiss
        // first and then call onPrimary or onSecondary.
        if(v == closeButton){
            dismiss();
        }else if(v == yesButton){
            dismiss();
            if(listener != null){
                listener.onPrimary();
            }
        }else if(v == noButton){
            dismiss();
            if(listener != null){
                listener.onSecondary();
            }
        }
    }


    /**
     * 倾听器
     */
    public interface ConfirmListener {
        /**
         * 当提示窗口关闭时会回调
         */
        void onClose();

        /**
         * 点击主要按钮
         */
        void onPrimary();

        /**
         * 点击次按钮
         */
        void onSecondary();


    }
}

/*
 * Single-button notice dialog built on BaseDialog, with a localized title, a close icon, a message
 * of up to ten lines and an OK button at the end of the last row. Callers set an optional
 * TipDialogListener and call show with the message and, optionally, an OK label; the OK button and
 * the close icon both just dismiss. Every dismissal, by button, outside touch or back, reaches the
 * listener as onClose through onDismissed. Outside-touch dismissal is on by default and can be
 * switched with setCancleOnTouch.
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
 * 提示框
 */
public class TipDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activity;

    private SelectorImageView closeButton;
    private TextButton okButton;
    private TextView messageView;
    private TipDialogListener listener;
    public TipDialog setOnAlertListener(TipDialogListener listener) {
        this.listener = listener;

        return this;
    }

    public TipDialog(Context context) {
        super(context);

        // The context must be an Activity or the cast throws ClassCastException; show uses it to
        // skip showing for a finishing activity. It is assigned only after BaseDialog has already
        // built the content view.
        activity = (Activity) context;
    }


    @Override
    protected View createContentView(Context context) {
        LinearLayout containerView = new LinearLayout(context);
        LayoutHelper.setPadding(containerView,AndroidUtilities.dp(20),AndroidUtilities.dp(15),AndroidUtilities.dp(10),AndroidUtilities.dp(15));
        containerView.setOrientation(LinearLayout.VERTICAL);




        RelativeLayout headerView = new RelativeLayout(context);
        containerView.addView(headerView, LayoutHelper.createLinear(-1, -2));


        TextView titleView = new TextView(context);
        titleView.setText(LocaleController.getString(R.string.tips));
        titleView.setTextColor(0xff444555);
        titleView.setTextSize(20);
        titleView.setTypeface(UiStyles.boldTypeface);

        // The title is wrap-content, so this gravity only aligns lines within a multi-line title;
        // its place in the header comes from the alignment rule below, which also flips in
        // right-to-left locales.
        if(LocaleController.isRTL){
            titleView.setGravity(Gravity.RIGHT);
        }else{
            titleView.setGravity(Gravity.LEFT);
        }

        RelativeLayout.LayoutParams titleParams = LayoutHelper.createRelative(-2, -2);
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
        // At most ten lines with END ellipsizing: a longer message is cut at the tenth line with
        // an ellipsis.
        messageView.setMaxLines(10);
        messageView.setLineSpacing(2,1.2f);
        messageView.setTypeface(UiStyles.regularTypeface);
        messageView.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout.LayoutParams messageParams = LayoutHelper.createLinear(-2, -2, 0, 20, 0, 20);
        infoView.addView(messageView, messageParams);


        LinearLayout toolbarView = new LinearLayout(context);
        toolbarView.setGravity(Gravity.END);
        containerView.addView(toolbarView, LayoutHelper.createLinear(-1, -2, 0, 0, 10, 0));





        okButton = new TextButton(context, 0xffff2c6a, 0x50ff237d);
        okButton.setText(LocaleController.getString(R.string.ok));
        okButton.setTextSize(18);
        okButton.setTypeface(UiStyles.regularTypeface);
        okButton.setOnClickListener(this);
        okButton.setGravity(Gravity.CENTER);
        okButton.setPadding(AndroidUtilities.dp(5),0,AndroidUtilities.dp(5),0);
        LinearLayout.LayoutParams okParams = LayoutHelper.createLinear(-2, -2);
        toolbarView.addView(okButton,okParams);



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
        // A missing or finishing activity makes this return silently; no message is set, and
        // onClose is not called because the dialog never shows.
        if (activity == null || activity.isFinishing()) {
            return;
        }


        messageView.setText(msg);

        show();
    }

    /**
     * The new label stays on this instance for later show calls.
     */
    public void show(String msg, String ok) {


        okButton.setText(ok);

        show(msg);
    }

    @Override
    public void onClick(View v) {
        // No listener method is called here; the listener learns of the close only through onClose
        // after dismissal.
        if(v == okButton || v == closeButton){
            dismiss();
        }
    }


    /**
     * 设置响应触屏点击事件
     * @param cancel true触屏点击将关闭对话框，反之不关闭
     */
    public void setCancleOnTouch(boolean cancel){

        // Overrides the true set in BaseDialog's constructor; with false, outside taps leave the
        // dialog open, though the back key can still cancel it.
        this.setCanceledOnTouchOutside(cancel);
    }

    /**
     * 倾听器
     */
    public interface TipDialogListener {
        /**
         * 当提示窗口关闭时会回调
         */
        void onClose();

    }
}

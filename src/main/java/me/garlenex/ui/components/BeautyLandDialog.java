/*
 * Two-button prompt built on BaseDialog that shows a localized download message with download and
 * cancel actions. A click on either button reports to the optional BeautyLandListener and then
 * dismisses the dialog. The button row aligns left in right-to-left locales and right otherwise.
 * Dismissal by outside touch or back gives the listener no callback, since onDismissed is empty.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;

/**
 * 下载美颜素材对话框
 */
public class BeautyLandDialog extends BaseDialog implements View.OnClickListener {
    private TextView downloadView;
    private TextView cancelView;
    private BeautyLandListener listener;

    /**
     * Returns this so the listener can be set in the same expression as construction; with no
     * listener set, the buttons only dismiss.
     */
    public BeautyLandDialog setOnBeautyLandListener(BeautyLandListener listener) {
        this.listener = listener;

        return this;
    }

    public BeautyLandDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(Context context) {

        LinearLayout containerView = new LinearLayout(context);
        containerView.setOrientation(LinearLayout.VERTICAL);

        containerView.setGravity(Gravity.CENTER);
        // View.setPadding takes raw pixels, so this padding does not scale with screen density.
        containerView.setPadding(30, 50, 30, 30);

        TextView messageView = new TextView(context);
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(20);
        messageView.setLineSpacing(0, 1.2f);
        messageView.setText(LocaleController.getString(R.string.tip_download_beautyland));

        containerView.addView(messageView);


        LinearLayout buttonContainer = new LinearLayout(context);

        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        if(LocaleController.isRTL){
            buttonContainer.setGravity(Gravity.LEFT);
        }else{
            buttonContainer.setGravity(Gravity.RIGHT);
        }


        containerView.addView(buttonContainer, LayoutHelper.createLinear(-1, 40, 0, 15, 0, 0));


        downloadView = new TextView(context);
        downloadView.setText(LocaleController.getString(R.string.download));
        downloadView.setTextColor(Color.BLACK);
        downloadView.setTextSize(19);
        // This call replaces the black set two lines above, so the download label shows this
        // color.
        downloadView.setTextColor(0xffff2a64);
        downloadView.setGravity(Gravity.CENTER);
        downloadView.setOnClickListener(this);

        buttonContainer.addView(downloadView, LayoutHelper.createLinear(70, -1, 1));

        cancelView = new TextView(context);
        cancelView.setText(LocaleController.getString(R.string.cancel));
        cancelView.setTextColor(Color.BLACK);
        cancelView.setTextSize(19);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setOnClickListener(this);
        buttonContainer.addView(cancelView, LayoutHelper.createLinear(70, -1, 1));


        return containerView;
    }

    @Override
    protected void onDismissed() {

    }


    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so its callback executes while the dialog is still
        // showing.
        if (v == downloadView) {
            if (listener != null) {
                listener.onDownload();
            }
        } else if (v == cancelView) {
            if (listener != null) {
                listener.onCancel();
            }
        }

        dismiss();
    }


    /**
     * 倾听器
     */
    public interface BeautyLandListener {

        /**
         * 下载
         */
        void onDownload();

        /**
         * 取消
         */
        void onCancel();
    }
}

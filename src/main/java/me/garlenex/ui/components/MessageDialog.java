/*
 * Builds the dialog body once in createContentView and keeps references to its picture, title,
 * message and button so later calls can fill them. show writes the texts, hides an empty title or
 * message, then opens the dialog; the confirm button closes it and then calls the stored listener.
 * The listener interface also plugs into ConfirmDialog.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

/**
 * Message box: an optional picture on top, a title, a message and one confirm button.
 */
public class MessageDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Also a ConfirmDialog.ConfirmListener, so that it can be given to a ConfirmDialog: its primary button confirms.
     */
    public interface OnConfirmListener extends ConfirmDialog.ConfirmListener {
        void onConfirm();

        /**
         * Maps ConfirmDialog's primary action to onConfirm; secondary and close do nothing by
         * default, so implementers write only onConfirm.
         */
        @Override
        default void onPrimary() {
            onConfirm();
        }

        @Override
        default void onSecondary() {
        }

        @Override
        default void onClose() {
        }
    }

    private ImageView headImage;
    private TextView titleView;
    private TextView messageView;
    private TextButton confirmButton;
    private OnConfirmListener listener;

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(Context context) {
        LinearLayout containerView = new LinearLayout(context);
        containerView.setOrientation(LinearLayout.VERTICAL);
        containerView.setGravity(Gravity.CENTER_HORIZONTAL);
        containerView.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(15), AndroidUtilities.dp(20), AndroidUtilities.dp(15));

        headImage = new ImageView(context);
        // Hidden until setHeadImg supplies a picture, so a dialog without one has no gap above the
        // title.
        headImage.setVisibility(View.GONE);
        containerView.addView(headImage, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL));

        titleView = new TextView(context);
        titleView.setTextColor(0xff444555);
        titleView.setTextSize(18);
        titleView.setTypeface(UiStyles.boldTypeface);
        titleView.setGravity(Gravity.CENTER);
        containerView.addView(titleView, LayoutHelper.createLinear(-1, -2, 0, 10, 0, 0));

        messageView = new TextView(context);
        messageView.setTextColor(0xff888999);
        messageView.setTextSize(16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setLineSpacing(2, 1.2f);
        containerView.addView(messageView, LayoutHelper.createLinear(-1, -2, 0, 10, 0, 0));

        confirmButton = new TextButton(context, 0xffff2c6a, 0x50ff237d);
        confirmButton.setText(LocaleController.getString(R.string.ok));
        confirmButton.setTextSize(18);
        confirmButton.setTypeface(UiStyles.regularTypeface);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setOnClickListener(this);
        // Gravity.END puts the button at the end edge (right in left-to-right layouts), 15 dp
        // below the message.
        containerView.addView(confirmButton, LayoutHelper.createLinear(-2, -2, Gravity.END, 0, 15, 0, 0));
        return containerView;
    }

    /**
     * Shows a picture above the title, with the given gap (dp) below it.
     */
    public void setHeadImg(int resId, int bottomMargin) {
        headImage.setImageResource(resId);
        // Resource id 0 hides the picture instead of leaving an empty slot.
        headImage.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
        // headImage is null until createContentView has run, so this must be called after the
        // content view is built; the cast relies on it sitting in a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headImage.getLayoutParams();
        params.bottomMargin = AndroidUtilities.dp(bottomMargin);
        headImage.setLayoutParams(params);
    }

    /**
     * Returns the dialog so the call can be chained.
     */
    public MessageDialog setOnConfrimListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(String message) {
        // Shows only a message; the title is hidden and the button keeps its label.
        show(null, message, null);
    }

    public void show(String title, String message, String buttonText) {
        titleView.setText(title);
        // TextUtils.isEmpty treats null and an empty string alike, so either hides the view
        // instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // A null or empty label keeps the button's current text, which starts as the localized OK.
        if (!TextUtils.isEmpty(buttonText)) {
            confirmButton.setText(buttonText);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // The dialog is dismissed before onConfirm runs.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    @Override
    protected void onDismissed() {
    }
}

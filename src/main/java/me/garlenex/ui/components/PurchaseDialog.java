/*
 * Shows a centered dialog with a price message, two payment choices and a cancel option, and
 * reports the user's pick through PurchaseListener. setMoney fills the message. Each pay button
 * closes the dialog and then calls its own callback, while a dismiss listener set in the
 * constructor turns every closing, however caused, into an onDismiss call.
 */
package me.garlenex.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

public class PurchaseDialog extends Dialog {

    private PurchaseListener listener;
    /**
     * Empty until setMoney fills it.
     */
    private TextView messageView;

    /**
     * The listener is looked up at click and dismiss time, so it may be set before or after
     * construction and replaced later.
     */
    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    public PurchaseDialog(Context context) {
        super(context, R.style.ProgressDialog);
        setContentView(createContent(context));
        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width less 60dp, e.g. 1080 px minus 180 px gives 900 px when dp(60)
        // is 180 px; the height follows the content.
        params.width = AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        // Fires on every close: both pay buttons, the cancel text and touching outside all end in
        // a dismissal, so onDismiss also follows onPurchasePay or onGooglePay.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private View createContent(Context context) {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundResource(R.drawable.bg_purchase_corner);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView.setLayoutParams(LayoutHelper.createFrame(-1, -2.0F));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(18);
        messageView.setTextColor(0xff242427);
        messageView.setTypeface(UiStyles.regularTypeface);
        contentView.addView(messageView, LayoutHelper.createLinear(-1, -2, 15, 20, 15, 0));
        LinearLayout purchaseLayout = new LinearLayout(context);
        purchaseLayout.setGravity(Gravity.CENTER);
        purchaseLayout.setBackgroundResource(R.drawable.bg_purchase);
        purchaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before reporting the choice, and the dismiss listener reports
                // onDismiss as well, so onDismiss alone does not mean the user cancelled.
                dismiss();
                if (listener != null) {
                    listener.onPurchasePay();
                }
            }
        });
        contentView.addView(purchaseLayout, LayoutHelper.createLinear(230, 56, 0, 20, 0, 0));
        TextView purchaseText = new TextView(context);
        purchaseText.setTextColor(0xffffffff);
        purchaseText.setTextSize(20);
        purchaseText.setTypeface(UiStyles.regularTypeface);
        purchaseText.setText(LocaleController.getString(R.string.purchase_pay));
        purchaseLayout.addView(purchaseText, LayoutHelper.createLinear(-2, -2));
        LinearLayout googleLayout = new LinearLayout(context);
        googleLayout.setGravity(Gravity.CENTER);
        googleLayout.setBackgroundResource(R.drawable.bg_purchase_google);
        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onGooglePay();
                }
            }
        });
        contentView.addView(googleLayout, LayoutHelper.createLinear(230, 56, 0, 20, 0, 0));
        TextView googleText = new TextView(context);
        googleText.setTextColor(0xff242427);
        googleText.setTextSize(20);
        googleText.setTypeface(UiStyles.regularTypeface);
        googleText.setText(LocaleController.getString(R.string.google_pay));
        googleLayout.addView(googleText, LayoutHelper.createLinear(-2, -2));
        TextView cancleText = new TextView(context);
        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports only through onDismiss; there is no separate cancel callback.
                dismiss();
            }
        });
        cancleText.setTextSize(20);
        // Uses a color state list rather than one color, so the text color can change with the
        // view's state.
        cancleText.setTextColor(context.getResources().getColorStateList(R.color.text_purchase_cancle));
        cancleText.setTypeface(UiStyles.regularTypeface);
        cancleText.setGravity(Gravity.CENTER);
        cancleText.setText(LocaleController.getString(R.string.cancel));
        contentView.addView(cancleText, LayoutHelper.createLinear(230, 56, 0, 10, 0, 10));
        return contentView;
    }

    public void setMoney(String name, double money) {
        // Passes name and money as format arguments to the localized tip string; e.g.
        // setMoney("Gold", 9.99) fills its placeholders with Gold and 9.99, and that string's own
        // format decides how the amount is printed.
        messageView.setText(LocaleController.getString(R.string.pruchase_dialog_tip, name, money));
    }

    /**
     * Callbacks for the two payment choices and for any closing of the dialog.
     */
    public interface PurchaseListener {
        void onPurchasePay();

        void onGooglePay();

        void onDismiss();
    }

}

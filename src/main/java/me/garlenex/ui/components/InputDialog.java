/*
 * Shows a modal card with two text lines, a masked text field, and confirm and cancel buttons, and
 * hands the trimmed entry to an InputListener. The constructor builds the centred card, fills it
 * through buildContent, then sizes the window to full width. showDialog shows the dialog and opens
 * the keyboard on the field after a short delay. Confirm reports the text only when it is
 * non-empty after trimming and a listener is set, then dismisses. Cancel only dismisses.
 */
package me.garlenex.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

public class InputDialog extends Dialog {
    /**
     * The card that buildContent fills, so it must exist before buildContent runs.
     */
    private final LinearLayout contentLayout;

    private final Context context;
    private final Activity activity;
    private InputListener listener;
    private EditText inputField;

    public InputDialog(Context context) {
        super(context, R.style.ProgressDialog);

        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;

        LinearLayout rootView = new LinearLayout(context);
        rootView.setGravity(Gravity.CENTER);

        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding of 20 dp is set on the top and both sides, but none on the bottom.
        contentLayout.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(20), AndroidUtilities.dp(20), 0);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundResource(R.drawable.bg_dialog);
        rootView.addView(contentLayout, LayoutHelper.createLinear(-1, -2, 20, 0, 20, 0));

        setContentView(rootView);

        // Runs after setContentView, so the children added to contentLayout appear in the content
        // already set on the window.
        buildContent();

        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A full-width, wrap-height window centred on screen, so the card's own side spacing
        // decides the gap to the screen edges.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        // Touches outside the card do not close the dialog. Only the buttons, or other dismiss
        // paths, do.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    private void buildContent() {

        TextView tipView = new TextView(context);
        tipView.setText(LocaleController.getString(R.string.delete_account_dialog_title));
        tipView.setTextColor(0xff494951);
        tipView.setTypeface(UiStyles.regularTypeface);
        tipView.setTextSize(16);
        contentLayout.addView(tipView, LayoutHelper.createLinear(-1, -2));

        TextView continueView = new TextView(context);
        continueView.setText(LocaleController.getString(R.string.delete_account_dialog_continue));
        continueView.setTextColor(0xffff2a64);
        continueView.setLineSpacing(2, 1.2f);
        continueView.setTypeface(UiStyles.regularTypeface);
        continueView.setTextSize(14);
        contentLayout.addView(continueView, LayoutHelper.createLinear(-1, -2, 0, 20, 0, 0));

        inputField = new EditText(context);
        inputField.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(10), AndroidUtilities.dp(10), AndroidUtilities.dp(10));
        // Text class with the password variation, so typed characters are masked.
        inputField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        inputField.setTypeface(UiStyles.regularTypeface);
        inputField.setTextSize(16);
        inputField.setTextColor(0xff494951);
        inputField.setBackgroundResource(R.drawable.bg_delete_account_dialog);
        contentLayout.addView(inputField, LayoutHelper.createLinear(-1, 42, 0, 20, 0, 0));

        //确定
        TextView doneView = new TextView(context);
        doneView.setGravity(Gravity.CENTER);
        doneView.setBackgroundResource(R.drawable.bg_nearby_note);
        doneView.setPadding(AndroidUtilities.dp(50), 0, AndroidUtilities.dp(50), 0);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to length 0 and shows the toast. For example, "  abc
                // " is passed on as "abc". With no listener set, a non-empty entry neither reports
                // nor dismisses.
                if (inputField.getText().toString().trim().length() >= 1) {
                    if (listener != null) {
                        listener.onClick(inputField.getText().toString().trim());
                        dismiss();
                    }
                } else {
                    Toast.makeText(context, LocaleController.getString(R.string.tip_no_content), Toast.LENGTH_SHORT).show();
                }
            }
        });
        doneView.setText(LocaleController.getString(R.string.ok));
        doneView.setTextColor(0xffffffff);
        // A real screen height of 800 or less gets text size 12, and anything taller gets 16. The
        // cancel button applies the same test.
        if (AndroidUtilities.getRealScreenSize().y <= 800) {
            doneView.setTextSize(12);
        } else {
            doneView.setTextSize(16);
        }
        doneView.setTypeface(UiStyles.boldTypeface);
        contentLayout.addView(doneView, LayoutHelper.createLinear(-2, 46, 0, 20, 0, 0));

        //取消
        TextView cancelView = new TextView(context);
        cancelView.setPadding(AndroidUtilities.dp(50), 0, AndroidUtilities.dp(50), 0);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelView.setText(LocaleController.getString(R.string.cancel));
        if (AndroidUtilities.getRealScreenSize().y <= 800) {
            cancelView.setTextSize(12);
        } else {
            cancelView.setTextSize(16);
        }
        cancelView.setTextColor(context.getResources().getColorStateList(R.color.text_note));
        cancelView.setTypeface(UiStyles.boldTypeface);
        contentLayout.addView(cancelView, LayoutHelper.createLinear(-2, 46, 0, 0, 0, 5));

    }

    /**
     * Does nothing while the activity is finishing. Otherwise it shows the dialog, then waits 50
     * ms on the main handler before requesting the keyboard, so the field is already in a shown
     * window.
     */
    public void showDialog() {
        if (activity != null && !activity.isFinishing()) {
            show();
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AndroidUtilities.showKeyboard(inputField);
                }
            }, 50);
        }
    }

    /**
     * Receives the trimmed, non-empty entry when confirm is pressed.
     */
    public interface InputListener {
        void onClick(String inputStr);
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

}

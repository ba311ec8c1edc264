/*
 * Offers phone login, email login and cancel choices in a BaseDialog and reports the chosen login
 * type to a LoginTypeListener. createContentView builds the three stacked controls and registers
 * this class as their click handler. onClick calls the matching listener method, if a listener is
 * set, and then dismisses for every click, so cancel simply closes the dialog. The onDismissed
 * hook also calls dismiss.
 */
package me.garlenex.ui.components;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;

public class LoginTypeDialog extends BaseDialog implements View.OnClickListener {

    private RoundButton phoneButton;
    private RoundButton emailButton;
    private TextView cancelView;
    private final Activity activity;
    private LoginTypeListener listener;

    /**
     * Returns this so the listener can be set while creating the dialog.
     */
    public LoginTypeDialog setOnRegistListener(LoginTypeListener listener) {
        this.listener = listener;
        return this;
    }

    public LoginTypeDialog(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
    }

    @Override
    protected View createContentView(Context context) {
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);


        phoneButton = new RoundButton(context, 0, 0x10000000, 0xff000000);
        phoneButton.setText(LocaleController.getString(R.string.login_phone));
        phoneButton.setTextSize(20);
        phoneButton.setTextColor(0xff000000);
        phoneButton.setTypeface(UiStyles.regularTypeface);
        phoneButton.setOnClickListener(this);
        // Uses the same size values as the email button, so the two buttons match.
        LinearLayout.LayoutParams phoneParams = LayoutHelper.createLinear(-1, 54, 20, 15, 20, 0);
        rootLayout.addView(phoneButton, phoneParams);


        emailButton = new RoundButton(context, 0, 0x10000000, 0xff000000);
        emailButton.setText(LocaleController.getString(R.string.login_email));
        emailButton.setTextSize(20);
        emailButton.setTextColor(0xff000000);
        emailButton.setTypeface(UiStyles.regularTypeface);
        emailButton.setOnClickListener(this);
        LinearLayout.LayoutParams emailParams = LayoutHelper.createLinear(-1, 54, 20, 15, 20, 0);
        rootLayout.addView(emailButton, emailParams);


        cancelView = new TextView(context);
        cancelView.setText(LocaleController.getString(R.string.cancel));
        cancelView.setTextColor(0xff000000);
        cancelView.setTextSize(19);
        cancelView.setOnClickListener(this);
        LinearLayout.LayoutParams cancelParams = LayoutHelper.createLinear(-2, -2, 20, 15, 20, 15);
        rootLayout.addView(cancelView, cancelParams);

        return rootLayout;
    }


    @Override
    protected void onDismissed() {
        // Routes the BaseDialog dismissal hook to dismiss.
        dismiss();
    }

    @Override
    public void onClick(View view) {
        // The cancel text matches neither branch, so it reaches only the dismiss below.
        if (view == phoneButton) {
            if (listener != null) listener.onPhoneLogin();
        } else if (view == emailButton) {
            if (listener != null) listener.onEmailLogin();
        }
        // Runs for all three controls, after any listener call, so a missing listener still lets
        // the dialog close.
        dismiss();
    }


    public interface LoginTypeListener {

        void onPhoneLogin();

        void onEmailLogin();
    }
}

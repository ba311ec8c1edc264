/*
 * Builds a white column with two or three password fields and a submit button; each field comes
 * from addInput, which adds a label, a one-line masked input and a divider. submit checks the new
 * password locally, then sends old, new and repeated values together. The old-password field
 * exists only when the session already records a password, so whether it exists decides what
 * submit sends.
 */
package me.garlenex.ui.activities.Setting;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.PasswordParams;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

/**
 * Settings' "change password": the old password (when one is set) and the new one twice, sent with UpdatePassword
 * like the sign-up's PasswordFragment; on success the session notes that a password is set and the screen closes.
 */
public class ChangePasswordActivity extends BaseFragment2 {

    /**
     * Stays null when no password was set, and submit then sends no old password.
     */
    private EditText oldPasswordInput;
    private EditText passwordInput;
    private EditText confirmInput;

    @Override
    public String Tag() {
        return "ChangePasswordActivity";
    }

    @Override
    public View onCreateView(Context context) {
        setTitle(LocaleController.getString(R.string.change_password));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(10), AndroidUtilities.dp(20), 0);

        // Read once when the view is built, so the fields match the session state at that moment.
        if (UserSession.getPasswordDone()) {
            oldPasswordInput = addInput(context, layout, LocaleController.getString(R.string.old_password));
        }
        passwordInput = addInput(context, layout, LocaleController.getString(R.string.password));
        confirmInput = addInput(context, layout, LocaleController.getString(R.string.re_password));

        TextView doneButton = new TextView(context);
        doneButton.setGravity(Gravity.CENTER);
        doneButton.setTextSize(16);
        doneButton.setTextColor(Color.WHITE);
        doneButton.setTypeface(UiStyles.boldTypeface);
        doneButton.setBackgroundColor(0xffff5e5e);
        doneButton.setText(LocaleController.getString(R.string.change_password));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The button is placed 30dp below the last field and spans the full width.
        layout.addView(doneButton, LayoutHelper.createLinear(-1, 46, 0, 30, 0, 0));
        return layout;
    }

    private EditText addInput(Context context, LinearLayout layout, String title) {
        TextView titleView = new TextView(context);
        titleView.setTextSize(14);
        titleView.setTextColor(0xff8f8f94);
        titleView.setTypeface(UiStyles.regularTypeface);
        titleView.setText(title);
        layout.addView(titleView, LayoutHelper.createLinear(-2, -2, 0, 20, 0, 0));

        EditText input = new EditText(context);
        // The text class plus the password variation masks what is typed.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setTextSize(18);
        input.setTextColor(0xff242427);
        input.setMaxLines(1);
        // At most 20 characters can be typed; together with the check in submit, a new password
        // can be 4 to 20 characters long.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        input.setBackgroundColor(0);
        input.setPadding(0, 0, 0, 0);
        layout.addView(input, LayoutHelper.createLinear(-1, 46));

        View line = new View(context);
        line.setBackgroundColor(0xffececec);
        layout.addView(line, LayoutHelper.createLinear(-1, 1));
        return input;
    }

    /**
     * The checks run before the keyboard is hidden and the loading dialog is shown, so invalid
     * input never sends a request.
     */
    private void submit() {
        String password = passwordInput.getText().toString();
        String rePassword = confirmInput.getText().toString();
        // An empty password or one shorter than 4 characters, such as "abc", shows err_password;
        // the old password is not checked here.
        if (TextUtils.isEmpty(password) || password.length() < 4) {
            getAlertDialog().show(LocaleController.getString(R.string.err_password));
            return;
        }
        // Checked only once the length passes, so a short password and a mismatch report only the
        // length error.
        if (!password.equals(rePassword)) {
            getAlertDialog().show(LocaleController.getString(R.string.err_password_again));
            return;
        }
        AndroidUtilities.hideKeyboard(passwordInput);
        getLoadingDialog().show();
        PasswordParams params = new PasswordParams();
        if (oldPasswordInput != null) {
            params.setOldPassword(oldPasswordInput.getText().toString());
        }
        params.setNewPassword(password);
        // The repeated value is sent as well, though it equals the new password by this point.
        params.setRePassword(rePassword);
        ApplicationLoader.apiClient(requestTag).UpdatePassword(params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    // Records that a password now exists, so the next time this screen opens it
                    // asks for the old one.
                    UserSession.setPasswordDone();
                    finishFragment();
                } else if (!handlerError(result.getErrno())) {
                    getAlertDialog().show(result.getMessage());
                }
            }
        });
    }
}

/*
 * Runs the set-password step of the sign-in flow. It builds a password field, a confirmation
 * field, a skip link and a next button, and enables the button only while both fields hold
 * non-blank text. On submit it checks the input, sends the new password through the API client,
 * marks the session as password-done and moves on. The "needCompleteInfo" argument (true when
 * absent) picks the route: true leads on to the nickname step and back simply closes; false
 * finishes login into the tab screen and back asks to confirm logout. Closing an error alert puts
 * focus and the keyboard back on the password field.
 */
package me.garlenex.ui.activities.Login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.PasswordParams;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.ButtonCell;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.TipDialog;
import me.garlenex.utils.AndroidUtilities;

public class PasswordFragment extends BaseLoginFragment implements View.OnClickListener {

    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private ButtonCell nextButton;

    /**
     * Shared by both validation alerts in submitPassword, so whichever error is dismissed, the
     * user lands back in the first field to retype.
     */
    private final TipDialog.TipDialogListener alertCloseListener = new TipDialog.TipDialogListener() {
        @Override
        public void onClose() {
            focusPasswordInput();
        }
    };

    public PasswordFragment(Bundle args) {
        super(args);
    }

    @Override
    public View onCreateView(Context context) {
        titleView.setText(LocaleController.getString(R.string.title_password));

        // The subtitle is made visible only when the argument is explicitly false; a missing key
        // reads as true, so this block is skipped.
        if (!arguments.getBoolean("needCompleteInfo", true)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(LocaleController.getString(R.string.text_set_forgot_password));
        }
        TextView skipText = new TextView(context);
        skipText.setText(LocaleController.getString(R.string.skip));
        skipText.setTextSize(14);
        skipText.setGravity(Gravity.CENTER_VERTICAL);
        skipText.setTextColor(context.getResources().getColorStateList(R.color.text_register));
        skipText.setTypeface(UiStyles.regularTypeface);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping bypasses validation and the API call entirely, so the passwordDone
                // flags set in submitPassword are never touched on this path.
                proceedAfterPassword();
                dd("click", "skip");
            }
        });
        skipText.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15));

        FrameLayout.LayoutParams skipParams = LayoutHelper.createFrame(-2, -2, Gravity.END | Gravity.TOP);
        // Added to the inherited rootLayout rather than the returned form, so the skip link sits
        // in the top-end corner outside the form column.
        rootLayout.addView(skipText, skipParams);

        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);

        TextView leftView = new TextView(context);
        leftView.setTextColor(Color.WHITE);
        leftView.setTextSize(16);
        leftView.setTypeface(UiStyles.boldTypeface);
        leftView.setText(LocaleController.getString(R.string.password));

        view.addView(leftView, LayoutHelper.createLinear(-2, -2, 0f, 20f, 0f, 0f));
        passwordInput = new EditText(context);
        passwordInput.setHintTextColor(0x50ffffff);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTextColor(Color.WHITE);
        passwordInput.setPadding(0, 0, 0, 0);
        AndroidUtilities.setCursorDrable(passwordInput, R.drawable.editext_cursor);
        passwordInput.setMaxLines(1);
        passwordInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        passwordInput.setBackgroundColor(0);
        passwordInput.setTextSize(24);
        passwordInput.setFocusable(true);
        passwordInput.setTypeface(UiStyles.regularTypeface);
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Trim means whitespace-only text keeps the button disabled. This watcher reads
                // confirmPasswordInput, created further down, but it fires only on edits, which
                // come after both fields exist.
                if (passwordInput.getText().toString().trim().length() >= 1 && confirmPasswordInput.getText().toString().trim().length() >= 1) {
                    setNextEnabled(true);
                } else {
                    setNextEnabled(false);
                }
            }
        });
        passwordInput.setLayoutParams(LayoutHelper.createLinear(-1, -2));
        // Caps input at 20 characters; longer pasted text is cut to the first 20.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        view.addView(passwordInput, LayoutHelper.createLinear(-1, 46));

        View line1 = new View(context);
        line1.setLayoutParams(LayoutHelper.createLinear(-1, 1));
        line1.setBackgroundColor(0x50ffffff);
        view.addView(line1);

        TextView confirmTextView = new TextView(context);
        confirmTextView.setTextSize(16);
        confirmTextView.setTypeface(UiStyles.boldTypeface);
        confirmTextView.setTextColor(Color.WHITE);
        confirmTextView.setText(LocaleController.getString(R.string.re_password));

        view.addView(confirmTextView, LayoutHelper.createLinear(-2, -2, 0f, 15f, 0f, 0f));
        confirmPasswordInput = new EditText(context);
        confirmPasswordInput.setHintTextColor(0x50ffffff);
        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordInput.setTextColor(Color.WHITE);
        confirmPasswordInput.setPadding(0, 0, 0, 0);
        AndroidUtilities.setCursorDrable(confirmPasswordInput, R.drawable.editext_cursor);
        confirmPasswordInput.setMaxLines(1);
        confirmPasswordInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        confirmPasswordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        confirmPasswordInput.setBackgroundColor(0);
        confirmPasswordInput.setTextSize(24);
        confirmPasswordInput.setFocusable(true);
        confirmPasswordInput.setTypeface(UiStyles.regularTypeface);
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the first field's watcher, so the button state follows whichever
                // field was edited last: for example "abcd" and "" stays disabled until a
                // non-blank character is typed here.
                if (passwordInput.getText().toString().trim().length() >= 1 && confirmPasswordInput.getText().toString().trim().length() >= 1) {
                    setNextEnabled(true);
                } else {
                    setNextEnabled(false);
                }
            }
        });

        confirmPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        confirmPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's next action on the confirmation field submits directly, whatever
                // the button state, so submitPassword must do its own checks. Returning true
                // consumes the action and focus stays here.
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    submitPassword();
                    return true;
                }
                return false;
            }
        });

        confirmPasswordInput.setLayoutParams(LayoutHelper.createLinear(-1, 46));
        view.addView(confirmPasswordInput);

        View line2 = new View(context);
        line2.setLayoutParams(LayoutHelper.createLinear(-1, 1));
        line2.setBackgroundColor(0x50ffffff);
        view.addView(line2);

        // Starts disabled with the dimmed icon, the same state setNextEnabled(false) produces,
        // since both fields begin empty.
        nextButton = new ButtonCell(context, R.mipmap.ic_login_next_dis);
        nextButton.setEnable(false);
        nextButton.setOnButtonListener(nextClickListener);
        view.addView(nextButton, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 0));

        progressBar.setProgress(0);
        return view;
    }

    private ButtonCell.OnButtonClickListener nextClickListener = new ButtonCell.OnButtonClickListener() {
        @Override
        public void onClick(View view) {
            submitPassword();
            dd("click", "next");
        }
    };

    /**
     * Swaps the icon and the enabled flag together so they never disagree; the null checks cover
     * calls made before onCreateView has built the button.
     */
    private void setNextEnabled(boolean enable) {
        if (enable) {
            if (nextButton != null) {
                nextButton.setBackRes(R.mipmap.ic_login_next);
                nextButton.setEnable(true);
            }
        } else {
            if (nextButton != null) {
                nextButton.setBackRes(R.mipmap.ic_login_next_dis);
                nextButton.setEnable(false);
            }
        }
    }

    @Override
    protected void onBecomeFullyVisible() {
        focusPasswordInput();
    }

    @Override
    public boolean onBackPressed() {
        // Same argument as the forward route: on the signup path back just closes this step, on
        // the login path leaving means logging out, so it asks first.
        if (arguments.getBoolean("needCompleteInfo", true)) {
            finishFragment();
        } else {
            confirmLogout();
        }
        return false;
    }

    private void focusPasswordInput() {
        // Focus and keyboard are requested 200 ms later on the main handler instead of at once;
        // the null check covers runs before onCreateView has created the field.
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (passwordInput != null) {
                    passwordInput.requestFocus();
                    AndroidUtilities.showKeyboard(passwordInput);
                }
            }
        }, 200);
    }

    private void submitPassword() {
        dd("click", "next");
        String password = passwordInput.getText().toString();
        String rePassword = confirmPasswordInput.getText().toString();
        // Both fields empty counts as skipping, the same as the skip link. If only one is empty
        // the checks below run: password "" with confirmation "abc" fails the length check.
        if (TextUtils.isEmpty(password) && TextUtils.isEmpty(rePassword)) {
            proceedAfterPassword();
            return;
        } else {
            // Only the first field's raw length is tested, so spaces count: "ab  " (4 chars)
            // passes. Then "abcd" against "abce" fails the equality check and shows the mismatch
            // alert.
            if (password.length() < 4) {
                getAlertDialog().setOnAlertListener(alertCloseListener).show(LocaleController.getString(R.string.err_password));
                return;
            }
            if (!password.equals(rePassword)) {
                getAlertDialog().setOnAlertListener(alertCloseListener).show(LocaleController.getString(R.string.err_password_again));
                return;
            }

            // The loading dialog stays up until the callback calls dismissDialog.
            getLoadingDialog().show();
            PasswordParams params = new PasswordParams();
            params.setNewPassword(password);
            params.setRePassword(rePassword);

            ApplicationLoader.apiClient(requestTag).UpdatePassword(params, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult result) {
                    dismissDialog();
                    UserSession.CurrentUser user = UserSession.getCurrentUser();
                    // With no cached user, a fresh CurrentUser is made so the flag can still be
                    // stored.
                    if (user == null) {
                        user = new UserSession.CurrentUser();
                    }
                    user.passwordDone = true;
                    UserSession.setCurrentUser(user);
                    // The done state is recorded twice, on the stored user object and through the
                    // separate session flag.
                    UserSession.setPasswordDone();
                    proceedAfterPassword();
                }
            });
        }
    }

    private void proceedAfterPassword() {
        // Signup continues to the nickname step with the same arguments and records the signup
        // event; the login path records the login event and replaces the flow with the tab screen.
        if (arguments.getBoolean("needCompleteInfo", true)) {
            NicknameFragment nickNameFragment = new NicknameFragment(arguments);
            presentFragment(nickNameFragment);
            ApplicationLoader.ddSignup("Password", true);
        } else {
            ApplicationLoader.ddLogin("SMS", true); //登陆
            presentFragment(new TabActivity(new Bundle()), true);
        }
    }

    private void confirmLogout() {
        // Only the primary choice acts; closing or choosing the secondary option leaves the user
        // on this step.
        getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onPrimary() {
                // Session config is cleared before opening the guide screen, so that screen starts
                // without the current user.
                UserSession.clearConfig();
                presentFragment(new GuideActivity(), true, true);
            }

            @Override
            public void onSecondary() {

            }
        }).show(LocaleController.getString(R.string.tip_logout));
    }

    @Override
    public void onClick(View v) {
        // Reacts only to the next button and sends it to the same submitPassword path as the
        // button's own listener and the keyboard action.
        if (v == nextButton) {
            submitPassword();
        }
    }
}

/*
 * Runs the verification-code step of sign-in. It shows a four-digit code display, a thirty-second
 * resend countdown and a next button, then sends the code together with the region and phone, or
 * the email, taken from the fragment arguments. A hidden EditText takes the keystrokes and mirrors
 * them into a VerifyEditText display, and tapping that display gives focus back to the hidden
 * input. The code is submitted by the next button, by the keyboard's next action, or automatically
 * when an smsReceived notification arrives. On success the session, IM account and token are
 * stored, IM login starts and PasswordFragment is presented.
 */
package me.garlenex.ui.activities.Login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.AccountParams;
import me.garlenex.models.Token;
import me.garlenex.service.SmsReceiver;
import me.garlenex.storage.DatabaseHelper;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.ButtonCell;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.ui.components.TipDialog;
import me.garlenex.ui.components.VerifyEditText;
import me.garlenex.ui.im.IMController;
import me.garlenex.utils.AndroidUtilities;

public class VerifyCodeFragment extends BaseLoginFragment implements View.OnClickListener, NotificationCenter.NotificationObserver {

    private EditText codeInput;
    private Timer countdownTimer;
    /**
     * Number of countdown ticks since the last startCountdown; the label shows 30 minus this
     * value.
     */
    private int countdownSeconds = 0;
    /**
     * Only ever set to true, so once the first countdown has started, every later startCountdown
     * cancels and purges the previous timer before creating a new one.
     */
    private boolean countdownRunning = false;
    private TimerTask countdownTask;
    private ButtonCell nextButton;
    private RoundButton resendButton;
    /**
     * 0 selects the phone path (region and numPhone); any other value selects the email path.
     */
    private int way;
    private String phoneNumber;
    private String region;
    private String email;
    private Context context;
    private VerifyEditText verifyEditText;

    public VerifyCodeFragment(Bundle args) {
        super(args);
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so each start builds a fresh Timer
     * and TimerTask. The resend button stays unclickable until resetResendButton runs.
     */
    private void startCountdown() {
        if (countdownRunning) {
            countdownTimer.cancel();
            countdownTimer.purge();
        }
        resendButton.setBackgroudColor(0);
        resendButton.setBackgroundPressColor(0);
        resendButton.setClickable(false);
        countdownTimer = new Timer();
        createCountdownTask();
        countdownSeconds = 0;
        // No initial delay, so the first tick shows 30 at once; later ticks follow every 1000 ms.
        countdownTimer.schedule(countdownTask, 0, 1000);
        countdownRunning = true;
    }

    /**
     * Reached when the countdown hits zero, when an SMS arrives, and through stopCountdown after a
     * successful sign-in; it restores the "no SMS" label and lets the user request a resend.
     */
    private void resetResendButton() {
        countdownTimer.cancel();
        resendButton.setText(LocaleController.getString(R.string.tip_no_sms));
        resendButton.setBackgroudColor(0);
        resendButton.setBackgroundPressColor(0);
        resendButton.setClickable(true);
    }

    private void stopCountdown() {
        countdownTimer.cancel();
        resetResendButton();
    }

    /**
     * run() executes on the timer's thread, so the label update is posted to mainHandler, because
     * views must be changed on the main thread.
     */
    private void createCountdownTask() {
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                ApplicationLoader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: the tick with countdownSeconds 0 shows 30 and the tick with 29
                        // shows 1. The tick with 30 computes 0, whose label is immediately
                        // replaced by resetResendButton.
                        int time = 30 - countdownSeconds;
                        countdownSeconds++;
                        String content = LocaleController.getString(R.string.resend_code, String.valueOf(time));
                        resendButton.setText(content);
                        if (time == 0) {
                            resetResendButton();
                        }
                    }
                });
            }
        };
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        way = arguments.getInt("way");
        if (way == 0) {
            region = arguments.getString("region");
            phoneNumber = arguments.getString("numPhone");
        } else {
            email = arguments.getString("email");
        }
        // Arms SmsReceiver and subscribes to smsReceived so that an incoming code reaches
        // didReceivedNotification. onFragmentDestroy undoes both steps.
        SmsReceiver.setWaitingForSms(true);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.smsReceived);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

        // Puts back the resize behaviour that onCreateView removes while this screen is shown.
        AndroidUtilities.requestAdjustResize(getParentActivity());

        SmsReceiver.setWaitingForSms(false);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.smsReceived);
    }

    @Override
    public View onCreateView(Context context) {
        // Clears the in-flight guard whenever the view is rebuilt.
        submitting = false;

        AndroidUtilities.removeAdjustResize(getParentActivity());

        this.context = context;

        titleView.setText(LocaleController.getString(R.string.title_verification));

        subtitleView.setVisibility(View.VISIBLE);

        if (way == 0)
            subtitleView.setText(LocaleController.getString(R.string.text_verification1));
        else
            subtitleView.setText(LocaleController.getString(R.string.text_verification2));

        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);

        // The real input sits in an invisible layout one pixel high. It can still take focus and
        // receive the keyboard while VerifyEditText draws the digits.
        RelativeLayout hiddenEditText = new RelativeLayout(context);
        hiddenEditText.setVisibility(View.INVISIBLE);
        hiddenEditText.setLayoutParams(LayoutHelper.createLinear(-1, 1));
        codeInput = new EditText(context);
        codeInput.setFocusable(true);
        // Input is capped at four characters and numeric input is requested.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The next button turns on as soon as one non-blank character is present and turns
                // off when the field is empty. Its enabled state does not depend on having exactly
                // four digits, because submitCode rejects any other length.
                verifyEditText.setVerify(editable.toString());
                if (codeInput.getText().toString().trim().length() >= 1) {
                    setNextEnabled(true);
                } else {
                    nextButton.setBackRes(R.mipmap.ic_login_next_dis);
                    nextButton.setEnable(false);
                }
                if (codeInput.getText().toString().trim().length() >= 4) {
                    nextButton.setBackRes(R.mipmap.ic_login_next);
                    nextButton.setEnable(true);
                }
            }
        });

        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Matches the IME_ACTION_NEXT set above, so the keyboard's action key submits the
                // code.
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    submitCode();
                    return true;
                }
                return false;
            }
        });

        hiddenEditText.addView(codeInput);
        view.addView(hiddenEditText);

        verifyEditText = new VerifyEditText(context);
        verifyEditText.setOnClickListener(this);
        view.addView(verifyEditText, LayoutHelper.createLinear(-1, -2));

        // Starts unclickable; startCountdown at the end of onCreateView keeps it that way for
        // thirty seconds.
        resendButton = new RoundButton(context, 0, 0, 0);
        resendButton.setTextColor(Color.WHITE);
        resendButton.setOnClickListener(this);
        resendButton.setClickable(false);

        view.addView(resendButton, LayoutHelper.createLinear(-1, 46, 0f, 20f, 0f, 10f));
        nextButton = new ButtonCell(context, R.mipmap.ic_login_next_dis);
        nextButton.setEnable(false);
        nextButton.setOnButtonListener(nextClickListener);
        view.addView(nextButton, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL));
        startCountdown();
        progressBar.setProgress(1);
        return view;
    }

    /**
     * Acts only on true; passing false changes nothing, which is why afterTextChanged disables the
     * button directly.
     */
    private void setNextEnabled(boolean enable) {
        if (enable) {
            if (nextButton != null) {
                nextButton.setBackRes(R.mipmap.ic_login_next);
                nextButton.setEnable(true);
            }
        }
    }

    @Override
    protected void onBecomeFullyVisible() {
        focusCodeInput();
    }

    private void focusCodeInput() {
        // Focus and keyboard come 200 ms later on the main handler. The null check covers a call
        // made before onCreateView has built the input.
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (codeInput != null) {
                    codeInput.requestFocus();
                    AndroidUtilities.showKeyboard(codeInput);
                }
            }
        }, 200);
    }

    private ButtonCell.OnButtonClickListener nextClickListener = new ButtonCell.OnButtonClickListener() {
        @Override
        public void onClick(View view) {
            submitCode();
            dd("click", "next");
        }
    };

    /**
     * Set before the sign-in request and cleared in every response branch before the dialog is
     * dismissed. A second submit while a request is pending returns at once.
     */
    private boolean submitting = false;

    private void submitCode() {
        dd("click", "next");
        if (submitting)
            return;

        // The code is read from the display, which holds either the typed digits or a code filled
        // in from an SMS. Any length other than four shows an error alert whose close handler
        // refocuses the input.
        String sms = verifyEditText.getVerifyNumber();
        if (sms.length() != 4) {
            getAlertDialog().setOnAlertListener(alertCloseListener).show(LocaleController.getString(R.string.err_verify_code));
            dd("error", "next1");
            return;
        }
        AndroidUtilities.hideKeyboard(codeInput);

        getLoadingDialog().show();
        submitting = true;
        // Only the fields for the chosen path are assigned, so on the phone path email is null,
        // and on the email path region and phoneNumber are null.
        AccountParams params = new AccountParams(region, phoneNumber, email, sms);
        ApplicationLoader.apiClient(requestTag).doSignIn(params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(final CcApiResult result) {
                if (result.isOk()) {
                    // Stops the resend countdown for every successful result, including one whose
                    // data is not a token.
                    stopCountdown();
                    Token token = (Token) result.getData();
                    if (token != null) {
                        dd("click", "next1");
                        if (way == 0) {
                            PrefsHelper.setString("phone_code", region);
                            PrefsHelper.setString("phone", phoneNumber);
                        } else {
                            PrefsHelper.setString("email", email);
                        }
                        // The user's id, name, avatar and password flag come from the token, but
                        // gender is kept from the existing session. The IM account is stored both
                        // in the session and, with the token's u and s values, in the database.
                        UserSession.CurrentUser user = new UserSession.CurrentUser();
                        UserSession.ImAccount im = new UserSession.ImAccount(token.getImUsername(), token.getImPassword());
                        UserSession.setCurrentUserIM(im);

                        user.userId = token.getUid();
                        user.userName = token.getNickname();
                        user.userAvatar = token.getAvatar();
                        user.passwordDone = token.isHasPasswd();
                        user.gender = UserSession.getGender();
                        UserSession.setCurrentUser(user);
                        PrefsHelper.setBoolean("CHECK_FACE", token.isCheckFace());
                        DatabaseHelper.getInstance().setToken(user, im, token.getU(), token.getS());

                        IMController.getInstance().login(token.getImUsername(), token.getImPassword(), null);

                        submitting = false;
                        dismissDialog();
                        // The same arguments bundle is passed on, so PasswordFragment receives
                        // way, region, phone or email, plus needCompleteInfo set when the token
                        // reports an incomplete profile.
                        arguments.putBoolean("needCompleteInfo", !token.isCompleted());
                        presentFragment(new PasswordFragment(arguments));

                        if (token.isCompleted() == false) {
                            ApplicationLoader.ddSignup("SMS", true);
                        }
                    } else {
                        submitting = false;
                        dismissDialog();
                        getAlertDialog().setOnAlertListener(alertCloseListener).show(LocaleController.getString(R.string.err_something));
                        dd("error", "next2");
                        ApplicationLoader.ddError("SignIn:NoToken");
                    }
                } else {
                    // Errno 5 gets a dedicated permission message. Every other error goes to
                    // handlerError first, and only if handlerError returns false is the server
                    // message logged and shown.
                    if (result.getErrno() == 5) {
                        submitting = false;
                        dismissDialog();
                        getAlertDialog().setOnAlertListener(alertCloseListener).show(LocaleController.getString(R.string.login_premission));
                        dd("error", "next5");
                    } else {
                        submitting = false;
                        dismissDialog();
                        if (!handlerError(result.getErrno())) {
                            ApplicationLoader.ddError("SignIn:" + result.getErrno() + result.getMessage());
                            getAlertDialog().setOnAlertListener(alertCloseListener).show(result.getMessage());
                            dd("error", "next3");
                        }
                    }
                }

            }
        });
    }

    /**
     * After an error alert closes, the keyboard reopens and the cursor moves to the end of the
     * hidden input so the user can correct the code.
     */
    private final TipDialog.TipDialogListener alertCloseListener = new TipDialog.TipDialogListener() {
        @Override
        public void onClose() {
            if (codeInput != null) {
                AndroidUtilities.showKeyboard(codeInput);
                codeInput.requestFocus();
                codeInput.setSelection(codeInput.length());
            }
        }
    };

    /**
     * args[0] is taken as the received code. The countdown is stopped and resend made clickable,
     * the display is cleared and filled, and the code is submitted at once. codeInput itself is
     * not updated, so submitCode reads the display's value.
     */
    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.smsReceived) {
            resetResendButton();
            verifyEditText.clearText();
            verifyEditText.setVerify(args[0]);
            submitCode();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == resendButton) {
            // Nothing is sent until the user confirms. On the phone path a new SMS is requested
            // for region and phone; otherwise the email is resent. A successful response restarts
            // the countdown and shows a toast.
            getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onClose() {

                }

                @Override
                public void onPrimary() {
                    ApiClient.ResponseCallback callback = new ApiClient.ResponseCallback() {
                        @Override
                        public void onResponse(CcApiResult result) {
                            if (result.isOk()) {
                                startCountdown();
                                Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_LONG).show();
                            } else {
                                if (!handlerError(result.getErrno())) {
                                    getAlertDialog().show(result.getMessage());
                                }
                            }
                        }
                    };
                    if (way == 0) {
                        ApplicationLoader.apiClient(requestTag).doSms(new AccountParams(region, phoneNumber, true), callback);
                    } else {
                        ApplicationLoader.apiClient(requestTag).doSendEmail(new AccountParams(email), callback);
                    }
                }

                @Override
                public void onSecondary() {

                }
            }).show(LocaleController.getString(R.string.tip_resend_sms));
            // These events are logged whenever the confirmation dialog opens, whether or not the
            // user confirms.
            dd("Login", "No SMS");
            ApplicationLoader.ddError("SignIn:NoSMS");
        } else if (v == verifyEditText) {
            focusCodeInput();
        }
    }
}

/*
 * Builds a screen where the user ticks one or more of eight fixed reasons and may type a free-text
 * reason, then asks the server to delete the account. Each reason cell's click flips its checked
 * state and adds or removes that cell's id string in selectedReasons. The delete button only
 * proceeds when that list is non-empty. confirmDeletion then shows either a password prompt or a
 * plain confirmation, and both call deleteAccount. On success the code signs out, waits one
 * second, clears local session and data, and replaces this screen with GuideActivity.
 */
package me.garlenex.ui.activities.Setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.activities.Login.GuideActivity;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.ChatListCell;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.InputDialog;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.ui.components.SectionView;
import me.garlenex.utils.AndroidUtilities;

public class DeleteAccountReasonActivity extends BaseFragment2 implements View.OnClickListener {
    /**
     * Set in onCreateView and used later by the dialogs and toasts raised from async callbacks, so
     * it is null until the view has been built.
     */
    private Context context;
    private ChatListCell reasonCell1;
    private ChatListCell reasonCell2;
    private ChatListCell reasonCell3;
    private ChatListCell reasonCell4;
    private ChatListCell reasonCell5;
    private ChatListCell reasonCell6;
    private ChatListCell reasonCell7;
    private ChatListCell reasonCell8;
    /**
     * Optional free text, sent as typed. It may be empty and does not count toward the "at least
     * one reason" check.
     */
    private EditText reasonInput;
    /**
     * Holds the ids "1" to "8" in the order they were ticked. onClick adds an id only when its
     * cell goes from unchecked to checked and removes it on the reverse, so the list mirrors the
     * checked cells and holds no duplicates.
     */
    private final ArrayList<String> selectedReasons = new ArrayList<>();

    @Override
    public String Tag() {
        return "DeletAccoutReasonActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    protected View onCreateView(Context context) {
        this.context = context;
        setTitle(LocaleController.getString(R.string.delete_account));
        // Everything sits in one vertical body inside a ScrollView, so the eight cells, the text
        // box and the button can still be reached on short screens.
        ScrollView scrollView = new ScrollView(context);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(body);
        LinearLayout cellBody = new LinearLayout(context);
        cellBody.setOrientation(LinearLayout.VERTICAL);
        cellBody.setBackgroundColor(0xffffffff);
        body.addView(cellBody);
        TextView label = new TextView(context);
        label.setBackgroundColor(0xfff7f7f7);
        label.setTextColor(0xff8f9098);
        label.setTypeface(UiStyles.regularTypeface);
        label.setTextSize(14);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setText(LocaleController.getString(R.string.delet_account_reason));
        cellBody.addView(label, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 15.0f, 10.0f, 15.0f, 10.0f));
        // Each reason cell hides its avatar and sends clicks to this class's onClick. The cell's
        // position (dcr_1 to dcr_8) matches the id string that onClick stores for it.
        reasonCell1 = new ChatListCell(context, true);
        reasonCell1.setOnClickListener(this);
        reasonCell1.showAvatar(false);
        reasonCell1.setNickNameText(LocaleController.getString(R.string.dcr_1));
        cellBody.addView(reasonCell1);
        reasonCell2 = new ChatListCell(context, true);
        reasonCell2.setOnClickListener(this);
        reasonCell2.showAvatar(false);
        reasonCell2.setNickNameText(LocaleController.getString(R.string.dcr_2));
        cellBody.addView(reasonCell2);
        reasonCell3 = new ChatListCell(context, true);
        reasonCell3.setOnClickListener(this);
        reasonCell3.showAvatar(false);
        reasonCell3.setNickNameText(LocaleController.getString(R.string.dcr_3));
        cellBody.addView(reasonCell3);
        reasonCell4 = new ChatListCell(context, true);
        reasonCell4.setOnClickListener(this);
        reasonCell4.showAvatar(false);
        reasonCell4.setNickNameText(LocaleController.getString(R.string.dcr_4));
        cellBody.addView(reasonCell4);
        reasonCell5 = new ChatListCell(context, true);
        reasonCell5.setOnClickListener(this);
        reasonCell5.showAvatar(false);
        reasonCell5.setNickNameText(LocaleController.getString(R.string.dcr_5));
        cellBody.addView(reasonCell5);
        reasonCell6 = new ChatListCell(context, true);
        reasonCell6.setOnClickListener(this);
        reasonCell6.showAvatar(false);
        reasonCell6.setNickNameText(LocaleController.getString(R.string.dcr_6));
        cellBody.addView(reasonCell6);
        reasonCell7 = new ChatListCell(context, true);
        reasonCell7.setOnClickListener(this);
        reasonCell7.showAvatar(false);
        reasonCell7.setNickNameText(LocaleController.getString(R.string.dcr_7));
        cellBody.addView(reasonCell7);
        reasonCell8 = new ChatListCell(context, true);
        reasonCell8.setOnClickListener(this);
        reasonCell8.showAvatar(false);
        reasonCell8.hideLine(true);
        reasonCell8.setNickNameText(LocaleController.getString(R.string.dcr_8));
        cellBody.addView(reasonCell8);
        SectionView sectionView2 = new SectionView(context, LocaleController.getString(R.string.other_reason));
        body.addView(sectionView2);
        reasonInput = new EditText(context);
        AndroidUtilities.setCursorDrable(reasonInput, R.drawable.editext_cursor);
        reasonInput.setTypeface(UiStyles.regularTypeface);
        reasonInput.setBackgroundColor(0xffffffff);
        reasonInput.setTextSize(16);
        LayoutHelper.setPadding(reasonInput, AndroidUtilities.dp(13.0f), AndroidUtilities.dp(15.0f), AndroidUtilities.dp(10.0f), AndroidUtilities.dp(15.0f));
        reasonInput.setTextColor(0xff2d2d34);
        // TOP gravity with three fixed lines gives a multi-line box whose text starts at the upper
        // edge rather than being centered vertically.
        reasonInput.setGravity(Gravity.TOP);
        reasonInput.setLineSpacing(2, 1.2f);
        reasonInput.setHint(LocaleController.getString(R.string.say_something));
        reasonInput.setHintTextColor(0xffb8b3b4);
        reasonInput.setLines(3);
        sectionView2.addView(reasonInput, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        RoundButton button = new RoundButton(context, 0xffff0000, 0xffcd0000, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ticked cells count here, because typed text alone leaves the joined string
                // empty. With nothing ticked an alert asks for a reason and no request is made.
                if (TextUtils.isEmpty(getSelectedReasonsText())) {
                    getAlertDialog().show(LocaleController.getString(R.string.choice_one_reason));
                } else {
                    confirmDeletion();
                }
            }
        });
        button.setText(LocaleController.getString(R.string.delete_account));
        button.setTextSize(16);
        button.setTextColor(0xffffffff);
        button.setTypeface(UiStyles.boldTypeface);
        body.addView(button, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 46, 30.0f, 30.0f, 30.0f, 15.0f));
        return scrollView;
    }

    private void confirmDeletion() {
        // Accounts with a password set must type it into an InputDialog. Otherwise a confirm
        // dialog is shown and an empty password is sent.
        if (UserSession.getPasswordDone()) {
            final InputDialog dialog = new InputDialog(context);
            dialog.setListener(new InputDialog.InputListener() {
                @Override
                public void onClick(String password) {
                    // The reasons and the typed text are read when the dialog is confirmed, so
                    // ticks changed while the dialog is open are included.
                    deleteAccount(password, getSelectedReasonsText(), reasonInput.getText().toString());
                }
            });
            dialog.showDialog();
        } else {
            getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onPrimary() {
                    // The empty password is what makes deleteAccount log the event as "FB" rather
                    // than "PASSWORD".
                    deleteAccount("", getSelectedReasonsText(), reasonInput.getText().toString());
                }

                @Override
                public void onSecondary() {
                }

                @Override
                public void onClose() {
                }
            }).show(LocaleController.getString(R.string.tip_sure_delete_account));
        }
    }

    // Selected reason ids joined by ", " (list brackets stripped)
    private String getSelectedReasonsText() {
        // Joins the ids by trimming the brackets from the list's toString. For example, ["3", "1"]
        // becomes "[3, 1]" and then "3, 1". An empty list skips the trimming and returns "", which
        // is the case the button checks for.
        String text = "";
        if (selectedReasons.size() > 0) {
            text = selectedReasons.toString();
            text = text.substring(1, text.length() - 1);
        }
        return text;
    }

    private void deleteAccount(String password, final String selectReason, final String inputReason) {
        // The analytics label depends only on whether a password was passed: "" gives "FB" and
        // anything else gives "PASSWORD".
        ApplicationLoader.ddEvent("DeleteAccount", TextUtils.isEmpty(password) ? "FB" : "PASSWORD");
        // The loading dialog stays up until dismissDialog runs. On failure that happens at once;
        // on success it happens only inside the delayed cleanup below.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestTag).DeleteAccount(UserSession.getCurrentUser().userId, password, selectReason, inputReason, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    // Sign-out runs only after the server confirms deletion. Its own result is
                    // never inspected, so the cleanup below runs whether sign-out succeeded or
                    // not.
                    ApplicationLoader.apiClient(requestTag).doSignOut(new ApiClient.ResponseCallback() {
                        @Override
                        public void onResponse(CcApiResult result) {
                            // Cleanup is posted to the main handler 1000 ms after the sign-out
                            // response, so the dismissal, toast and navigation happen on the UI
                            // thread.
                            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Local state is wiped before navigating: the session config,
                                    // the stored contact check time (reset to 0) and the
                                    // DataController's data.
                                    UserSession.clearConfig();
                                    PrefsHelper.setLong("CONTACT_CHECK_TIME", 0);
                                    DataController.getInstance().clearData();
                                    dismissDialog();
                                    Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                                    // Leaves the deleted account's screens by presenting
                                    // GuideActivity once the local state is cleared.
                                    presentFragment(new GuideActivity(), true, true);
                                }
                            }, 1000);
                        }
                    });
                } else {
                    // The loading dialog is dismissed before any error UI is shown.
                    dismissDialog();
                    // handlerError gets the first chance at the error code. If it does not handle
                    // it, errno 2 shows a password verification toast and any other code shows the
                    // server's message in an alert.
                    if (!handlerError(result.getErrno())) {
                        if (result.getErrno() == 2) {
                            Toast.makeText(context, LocaleController.getString(R.string.password_verifi_fail), Toast.LENGTH_SHORT).show();
                        } else {
                            getAlertDialog().show(result.getMessage());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch flips the tapped cell and keeps selectedReasons in step with it. Tapping a
        // cell twice restores both the cell and the list, except that the id moves to the end of
        // the list when it is ticked again.
        if (v == reasonCell1) {
            if (reasonCell1.getChecked()) {
                reasonCell1.setChecked(false);
                selectedReasons.remove("1");
            } else {
                reasonCell1.setChecked(true);
                selectedReasons.add("1");
            }
        } else if (v == reasonCell2) {
            if (reasonCell2.getChecked()) {
                reasonCell2.setChecked(false);
                selectedReasons.remove("2");
            } else {
                reasonCell2.setChecked(true);
                selectedReasons.add("2");
            }
        } else if (v == reasonCell3) {
            if (reasonCell3.getChecked()) {
                reasonCell3.setChecked(false);
                selectedReasons.remove("3");
            } else {
                reasonCell3.setChecked(true);
                selectedReasons.add("3");
            }
        } else if (v == reasonCell4) {
            if (reasonCell4.getChecked()) {
                reasonCell4.setChecked(false);
                selectedReasons.remove("4");
            } else {
                reasonCell4.setChecked(true);
                selectedReasons.add("4");
            }
        } else if (v == reasonCell5) {
            if (reasonCell5.getChecked()) {
                reasonCell5.setChecked(false);
                selectedReasons.remove("5");
            } else {
                reasonCell5.setChecked(true);
                selectedReasons.add("5");
            }
        } else if (v == reasonCell6) {
            if (reasonCell6.getChecked()) {
                reasonCell6.setChecked(false);
                selectedReasons.remove("6");
            } else {
                reasonCell6.setChecked(true);
                selectedReasons.add("6");
            }
        } else if (v == reasonCell7) {
            if (reasonCell7.getChecked()) {
                reasonCell7.setChecked(false);
                selectedReasons.remove("7");
            } else {
                reasonCell7.setChecked(true);
                selectedReasons.add("7");
            }
        } else if (v == reasonCell8) {
            // The eighth cell follows the same toggle rule as the others, storing "8". Clicks from
            // any other view fall through without effect.
            if (reasonCell8.getChecked()) {
                reasonCell8.setChecked(false);
                selectedReasons.remove("8");
            } else {
                reasonCell8.setChecked(true);
                selectedReasons.add("8");
            }
        }
    }

}

/*
 * Builds the settings screen as a scrolling column of notification, privacy and advanced sections
 * with a logout strip at the end. Most cells share one listener, onClick, which picks the action
 * by comparing the clicked view with the stored cell fields. The notification switches write
 * straight to UserSession. Hidden location, feedback and logout each send an ApiClient request
 * behind a loading dialog that the callback dismisses. A language choice stores the locale,
 * reports the device to the server and restarts LaunchActivity in a fresh task. onCreateView saves
 * context and creates every cell, so the click handlers and dialogs depend on it having run first.
 */
package me.garlenex.ui.activities.Setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.PushController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.Account;
import me.garlenex.models.EMUser;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.LaunchActivity;
import me.garlenex.ui.ManagerSpaceActivity;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.activities.WebFragment;
import me.garlenex.ui.activities.Login.GuideActivity;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.SettingCell;
import me.garlenex.ui.components.ChoiceDialog;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.SectionView;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.UserInfo;

public class SettingsFragment extends BaseFragment2 implements View.OnClickListener {
    private TextView logoutButton;
    /**
     * Saved in onCreateView and used later by onClick, showLanguageDialog and the request
     * callbacks to start activities and show toasts.
     */
    private Context context;

    /**
     * Each stored cell is matched by identity in onClick; a cell that is not stored as a field
     * needs its own listener to do anything.
     */
    private SettingCell feedbackCell;
    private SettingCell helpCell;
    private SettingCell vibrateCell;
    private SettingCell soundCell;
    private SettingCell blockListCell;
    private SettingCell notificationCell;
    private SettingCell hiddenLocationCell;
    private SettingCell clearCacheCell;
    private SettingCell aboutCell;
    private SettingCell deleteAccountCell;
    private SettingCell languageCell;
    private SettingCell changePasswordCell;

    /**
     * Re-read from DataController on each hidden-location tap, then read and changed again by the
     * toggleHiddenNearby callback.
     */
    private Account account;

    /**
     * Built on first use and kept, so later openings reuse the same items.
     */
    private ChoiceDialog languageDialog;


    @Override
    public String Tag() {
        return "SettingsActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    public View onCreateView(Context context) {

        this.context = context;
        setTitle(LocaleController.getString(R.string.settings));


        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(0xFFF5F5F5);
        scrollView.setLayoutParams(LayoutHelper.createFrame(-1, -1.0F));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(LayoutHelper.createFrame(-1, -2.0F));
        scrollView.addView(linearLayout);

        //region notification config view
        SectionView notificationView = new SectionView(context, LocaleController.getString(R.string.notification));

        notificationCell = new SettingCell(context, LocaleController.getString(R.string.notification));
        notificationCell.setOnClickListener(this);
        // Every switch starts from its saved session value, so the screen shows earlier choices on
        // each opening.
        notificationCell.setChecked(UserSession.isNoticeReceived());
        notificationView.addView(notificationCell);

        soundCell = new SettingCell(context, LocaleController.getString(R.string.with_sound));
        soundCell.setOnClickListener(this);
        soundCell.setChecked(UserSession.isNoticeSound());
        notificationView.addView(soundCell);

        vibrateCell = new SettingCell(context, LocaleController.getString(R.string.with_vibrate));
        vibrateCell.setOnClickListener(this);
        vibrateCell.setChecked(UserSession.isNoticeVibrate());
        notificationView.addView(vibrateCell);

        linearLayout.addView(notificationView);
        //endregion

        //region message notification
        if (!UserSession.isNoticeReceived()) {
            soundCell.setVisibility(View.GONE);
            vibrateCell.setVisibility(View.GONE);
        }

        //endregion

        //region Privacy
        SectionView privacyView = new SectionView(context, LocaleController.getString(R.string.privacy));

        changePasswordCell = new SettingCell(context, LocaleController.getString(R.string.change_password));
        changePasswordCell.setOnClickListener(this);
        privacyView.addView(changePasswordCell);

        blockListCell = new SettingCell(context, LocaleController.getString(R.string.block_list));
        blockListCell.setOnClickListener(this);
        privacyView.addView(blockListCell);

        hiddenLocationCell = new SettingCell(context, LocaleController.getString(R.string.hidden_location));
        hiddenLocationCell.setOnClickListener(this);
        // With no account loaded the switch shows off, and a tap on it then does nothing because
        // onClick also checks for the account.
        if (null != DataController.getInstance().getAccount()) hiddenLocationCell.setChecked(DataController.getInstance().getAccount().isSelfHidden());
        else hiddenLocationCell.setChecked(false);
        privacyView.addView(hiddenLocationCell);

        linearLayout.addView(privacyView);
        //endregion

        //region Advanced

        SectionView advancedView = new SectionView(context, LocaleController.getString(R.string.advanced));

        languageCell = new SettingCell(context, LocaleController.getString(R.string.language));
        languageCell.setOnClickListener(this);
        advancedView.addView(languageCell);

        clearCacheCell = new SettingCell(context, LocaleController.getString(R.string.settings_clear_cache));
        clearCacheCell.setOnClickListener(this);
        advancedView.addView(clearCacheCell);

        feedbackCell = new SettingCell(context, LocaleController.getString(R.string.feedback));
        feedbackCell.setOnClickListener(this);
        advancedView.addView(feedbackCell);

        helpCell = new SettingCell(context, LocaleController.getString(R.string.help));
        helpCell.setOnClickListener(this);
        advancedView.addView(helpCell);

        aboutCell = new SettingCell(context, LocaleController.getString(R.string.about));
        aboutCell.setOnClickListener(this);
        advancedView.addView(aboutCell);

        SettingCell likeUsCell = new SettingCell(context , LocaleController.getString(R.string.like_us));
        // Has its own listener because this cell is not a field and onClick could not match it.
        likeUsCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushController.getInstance().go(SettingsFragment.this , "market://details?id=me.garlenex");
            }
        });

        advancedView.addView(likeUsCell);

        deleteAccountCell = new SettingCell(context, LocaleController.getString(R.string.delete_account));
        deleteAccountCell.setOnClickListener(this);
        advancedView.addView(deleteAccountCell);

        linearLayout.addView(advancedView);

        //endregion



        FrameLayout logoutLayout = new FrameLayout(context);
        logoutLayout.setBackgroundColor(Color.WHITE);
        // Full-width white strip for the logout button, with 30 above and 50 below so it stands
        // apart from the sections.
        linearLayout.addView(logoutLayout, LayoutHelper.createLinear(-1, -2, 0, 30, 0, 50));

        logoutButton = new TextView(context);
        logoutButton.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        logoutButton.setText(LocaleController.getString(R.string.logout_account));
        logoutButton.setTextColor(-54166);
        logoutButton.setTextSize(16);
        logoutButton.setTypeface(UiStyles.boldTypeface);
        logoutButton.setGravity(Gravity.CENTER);
        logoutButton.setOnClickListener(this);
        logoutLayout.addView(logoutButton, LayoutHelper.createFrame(-1, 50.0F));

        // A long press on the privacy section title asks whether to turn on EMClient debug mode;
        // confirming turns it on and shows a short toast, and the other buttons do nothing.
        privacyView.getTitleView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onPrimary() {
                                EMClient.getInstance().setDebugMode(true);
                                Toast.makeText(SettingsFragment.this.context,"重启应用",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSecondary() {

                            }
                        }).show("是否开启环信debug模式?");

                return true;
            }
        });


        return scrollView;
    }

    @Override
    public void onClick(View v) {
        // Cache clearing runs in ManagerSpaceActivity, started as a separate activity through the
        // parent activity rather than pushed as a fragment.
        if (v == clearCacheCell) {
            Intent intent = new Intent(context , ManagerSpaceActivity.class);
            getParentActivity().startActivity(intent);
        } else if (v == logoutButton) {

            getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onClose() {

                }

                @Override
                public void onPrimary() {
                    //region logout
                    getLoadingDialog().show();

                    // The callback does not check the result, so the local cleanup and the move to
                    // the guide screen happen whether sign-out succeeds or fails.
                    ApplicationLoader.apiClient(requestTag).doSignOut(new ApiClient.ResponseCallback() {
                        @Override
                        public void onResponse(CcApiResult ret) {
                            // Waits 1000 ms on the main handler before cleaning up, and the
                            // loading dialog stays up until dismissDialog below.
                            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {


                                    //清理缓存
                                    UserSession.clearConfig();
                                    // The stored contact check time is reset to 0 along with the
                                    // session and cached data, so nothing of this account remains.
                                    PrefsHelper.setLong("CONTACT_CHECK_TIME", 0L);
                                    DataController.getInstance().clearData();
                                    dismissDialog();
                                    // GuideActivity is presented only after the session and data
                                    // are cleared, replacing this screen.
                                    presentFragment(new GuideActivity(), true, true);

                                }
                            }, 1000);

                        }
                    });
                    //endregion
                }

                @Override
                public void onSecondary() {

                }
            }).show(LocaleController.getString(R.string.tip_logout));


        } else if (v == notificationCell) {

            // The switch flips and the saved value always equals its new state. Example: on
            // (isOpen true) becomes off, false is saved and sound and vibrate are hidden; off
            // becomes on and both reappear.
            boolean isOpen = notificationCell.getChecked();
            notificationCell.setChecked(!isOpen);
            UserSession.setNoticeReceived(isOpen ? false : true);

            if (!isOpen) {
                soundCell.setVisibility(View.VISIBLE);
                vibrateCell.setVisibility(View.VISIBLE);
            } else {
                soundCell.setVisibility(View.GONE);
                vibrateCell.setVisibility(View.GONE);
            }

        } else if (v == soundCell) {

            // Same flip as the notification switch: the new checked state is written straight to
            // the session.
            boolean isOpen = soundCell.getChecked();
            soundCell.setChecked(!isOpen);
            UserSession.setNoticeSound(isOpen ? false : true);

        } else if (v == vibrateCell) {

            boolean isOpen = vibrateCell.getChecked();
            vibrateCell.setChecked(!isOpen);
            UserSession.setNoticeVibrate(isOpen ? false : true);

        } else if (v == blockListCell) {

            presentFragment(new BlockListActivity());

        } else if (v == feedbackCell) {

            showFeedback();

        } else if (v == helpCell) {

            presentFragment(WebFragment.url("http://appsite.example/help" , false));

        } else if (v == aboutCell) {

            presentFragment(new AboutActivity());

        } else if (v == hiddenLocationCell) {
            // The account is re-read on every tap; when it is null the tap is ignored and no
            // request is sent.
            account = DataController.getInstance().getAccount();
            if (null != account) {
                // Turning hiding on needs confirmation and sends 1 only from the primary button;
                // turning it off sends 0 at once.
                if (!account.isSelfHidden()) {
                    getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onPrimary() {

                            toggleHiddenNearby(1);

                        }

                        @Override
                        public void onSecondary() {

                        }
                    }).show(LocaleController.getString(R.string.tip_hidden_nearby));
                } else {
                    toggleHiddenNearby(0);
                }

            }

        } else if (v == deleteAccountCell) {

            // Opens the recommendation screen first rather than going straight to deletion.
            presentFragment(new DeleteAccountRecommendFragment());

        } else if (v == languageCell) {

            showLanguageDialog();

        } else if (v == changePasswordCell) {

            presentFragment(new ChangePasswordActivity());

        }
    }


    private void showLanguageDialog() {

        // Items are added only once, while the click listener below is set again on every call.
        if (null == languageDialog) {
            languageDialog = new ChoiceDialog(context, true);
            // The first argument is the action id later passed to onItemClick; items appear in
            // this order, which differs from the order of the ids.
            languageDialog.addSubItem(1, LocaleController.getString(R.string.language_english), 0);
            languageDialog.addSubItem(4, LocaleController.getString(R.string.language_arabic), 0);
            languageDialog.addSubItem(5, LocaleController.getString(R.string.language_farsi), 0);
            languageDialog.addSubItem(8, LocaleController.getString(R.string.language_in), 0);
            languageDialog.addSubItem(3, LocaleController.getString(R.string.language_thai), 0);
            languageDialog.addSubItem(6, LocaleController.getString(R.string.language_id), 0);
            languageDialog.addSubItem(9, LocaleController.getString(R.string.language_bn), 0);
            languageDialog.addSubItem(10,LocaleController.getString(R.string.language_ur),0);
            languageDialog.addSubItem(2, LocaleController.getString(R.string.language_chinese), 0);
            languageDialog.addSubItem(7, LocaleController.getString(R.string.language_rtw), 0);

        }
        languageDialog.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int action) {
                //刷新UI语言



                String language = "en";
                if (action == 2) {
                    language = "zh";
                } else if (action == 3) {
                    language = "th";
                } else if (action == 4) {
                    language = "ar";
                } else if (action == 5) {
                    language = "fa";
                } else if (action == 6) {
                    language = "in";
                } else if (action == 7) {
                    language = "tw";
                } else if (action == 8) {
                    language = "hi";
                } else if (action == 9) {
                    language = "bn" ;
                } else if (action == 10) {
                    language = "ur";
                }

                // The locale is stored before the device info is sent, and setUserDevice is given
                // no callback, so its response goes unhandled here.
                LocaleController.getInstance().setLocalLanguage(language);
                //通知服务器
                ApplicationLoader.apiClient(requestTag).setUserDevice(ApplicationLoader.getUA(PrefsHelper.getBoolean("isService")));
                // This fragment is closed before the restart is started.
                finishMiniFragment();

                Intent mStartActivity = new Intent(context, LaunchActivity.class);

                // NEW_TASK together with CLEAR_TASK drops the current task, so LaunchActivity
                // starts fresh and builds its screens again after the language change.
                mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Tags this start with the action change_language, so LaunchActivity can tell it
                // apart from a normal launch.
                mStartActivity.setAction("change_language");

                context.startActivity(mStartActivity);
            }
        });


        languageDialog.show();


    }

    /**
     * i is the requested state sent to HiddenNearby: 1 to hide, 0 to show again.
     */
    private void toggleHiddenNearby(int i) {
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestTag).HiddenNearby(i, new ApiClient.ResponseCallback() {

            @Override
            public void onResponse(CcApiResult ret) {

                dismissDialog();

                if (ret.isOk()) {
                    Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();

                    // On success the local flag and switch are flipped from their current state
                    // rather than set from i. onClick sends 1 only when the account is not hidden
                    // and 0 only when it is, so the flip lands on the requested state.
                    if (!account.isSelfHidden()) {
                        account.setSelfHide(true);
                        hiddenLocationCell.setChecked(true);
                    } else {
                        account.setSelfHide(false);
                        hiddenLocationCell.setChecked(false);
                    }

                } else {

                    // Failure leaves the flag and switch unchanged; handlerError gets the code
                    // first and an alert shows the server message only if it returns false.
                    if (!handlerError(ret.getErrno())) {

                        getAlertDialog().show(ret.getMessage());

                    }
                }
            }
        });
    }

    private void showFeedback() {
        getLoadingDialog().show();

        ApplicationLoader.apiClient(requestTag).GetFeedbackUser(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult ret) {

                dismissDialog();

                if (ret.isOk()) {

                    // The response data is cast to EMUser; a null user after success ends here
                    // with the dialog already dismissed.
                    EMUser u = (EMUser) ret.getData();
                    if (null != u) {

                        UserInfo info = new UserInfo(u.getEasemobId(), u.getUid(), u.getAvatar(), u.getNickname());

                        // Sets the GUIDE_ flag for this chat id to true before the chat opens.
                        PrefsHelper.setBoolean("GUIDE_" + info.getId(), true);

                        List<ChatMessage> messageList = IMController.getInstance().getMessageList(info.getId(), ChatType.Chat, false);
                        // The welcome text from the response is built as a message received from
                        // the feedback user.
                        ChatMessage overMessage = ChatMessage.buildTxtReceiveMessage(info, u.getWelcome());

                        ChatFragment chatFragment = ChatFragment.instance(info);
                        // The welcome is queued only when there is no history (null or empty), so
                        // a user who has chatted before does not get it again.
                        if (null == messageList || messageList.size() == 0) {
                            chatFragment.setPrepareReceivedMessage(overMessage);
                        }
                        presentFragment(chatFragment);


                    }

                } else {

                    if (!handlerError(ret.getErrno())) {

                        getAlertDialog().show(ret.getMessage());

                    }
                }

            }

        });
    }


}

/*
 * Hosts the main screen: a bottom TabView switches among five child fragments stacked in one
 * container, with only the selected one shown. createView builds the layout and adds the fragments
 * in a fixed order whose indexes match the tab numbers (0 nearby, 1 discovery, 2 chat list, 3
 * request list, 4 me). It then selects tab 0 and schedules IM login, data sync and an upgrade
 * check. NotificationCenter events registered in onFragmentCreate drive tab badges, incoming call
 * screens, forced re-login and profile refreshes, and onFragmentDestroy unregisters them. Location
 * updates are forwarded to the nearby fragment at index 0.
 */
package me.garlenex.ui.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.UpgradeChecker;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.Account;
import me.garlenex.models.EMUser;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.LaunchActivity;
import me.garlenex.ui.activities.Login.GuideActivity;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.TipDialog;
import me.garlenex.ui.fragments.BaseFragment;
import me.garlenex.ui.fragments.ChatListFragment;
import me.garlenex.ui.fragments.DiscoveryFragment;
import me.garlenex.ui.fragments.MeFragment;
import me.garlenex.ui.fragments.NearbyFragment;
import me.garlenex.ui.fragments.RequestListFragment;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.ui.im.model.VideoStatus;
import me.garlenex.ui.im.ui.VideoCallFragment;
import me.garlenex.ui.im.ui.VoiceCallFragment;
import me.garlenex.ui.views.TabView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

/**
 * 标签页面
 */
public class TabActivity extends BaseActivity implements NotificationCenter.NotificationObserver, BaseFragment.ViewCreatedListener {

    private TabView tabView;

    private FragmentManager fragmentManager;
    /**
     * Holds only the most recent hide or show transaction, because each call begins a new one.
     */
    private FragmentTransaction fragmentTransaction;
    //Fragments
    private List<BaseFragment> fragments;

    //遮罩
    private View maskView;

    /**
     * 标签页面
     */
    public TabActivity(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String Tag() {
        return "TabActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        // Ten events are observed, and onFragmentDestroy removes the same ten. Adding an event
        // here needs a matching removal there, or the observer stays registered after this page is
        // gone.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.needLogin);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.newRequestMessage);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.incomingCall);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.syncAccount);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.momentChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.newMessage);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.friendRequestReceived);//好友收到请求
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.topicReply);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.newFriend);//有新的好友

        super.onFragmentCreate();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

        // The child fragments are removed explicitly only while the host activity is not
        // finishing. Each one gets onDestroy before its removal, all in one transaction, and then
        // the list is emptied.
        if (!getParentActivity().isFinishing()) {
            if (fragmentManager != null) {
                FragmentTransaction trt = fragmentManager.beginTransaction();
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).onDestroy();
                    trt.remove(fragments.get(i));
                }
                trt.commitAllowingStateLoss();
                fragments.clear();
            }
        }

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.needLogin);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.newRequestMessage);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.incomingCall);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.syncAccount);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.momentChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.newMessage);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.friendRequestReceived);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.topicReply);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.newFriend);

        ApplicationLoader.updateTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The top layout is raised above the tab content on every resume.
        if (getVerticalLayout() != null) {
            getVerticalLayout().bringToFront();//顶部悬浮在最前
        }
        parentLayout.setToFront(false);

        // Only the visible tab's fragment is resumed, and the bounds check skips an index past the
        // end of the list.
        if (tabView.current < fragments.size()) {
            fragments.get(tabView.current).onResume();
        }
        parentLayout.setToFront(false);
        //Remove adjustResize in main
        AndroidUtilities.removeAdjustResize(getParentActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses just the visible tab's fragment, mirroring onResume.
        if (tabView.current < fragments.size()) {
            fragments.get(tabView.current).onPause();
        }
    }

    @Override
    public boolean onBackPressed() {
        // When the base class accepts the back press on any tab other than the first, this
        // switches to tab 0 and returns false instead. Only on tab 0 is true passed on. Example:
        // on tab 3, back shows the nearby tab, and a second back returns true.
        if (super.onBackPressed()) {
            if (tabView.current != 0) {
                selectTab(0);
                return false;
            }
            return true;
        }

        return false;
    }

    @Override
    public void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        // Every fragment below this one in the parent stack is dropped, and the permission check
        // runs each time the page comes fully into view.
        requestFullscreen(false);
        if (parentLayout != null) {
            parentLayout.removeAllFragmentsExceptLast();
        }
        checkPermissions();
    }

    @Override
    public void onLocationed(Location location) {
        // Index 0 is cast to NearbyFragment because createView adds it first. The viewCreated
        // check drops locations that arrive before its view exists; onViewCreated covers that case
        // later.
        if (location != null && fragments.size() > 0 && fragments.get(0).viewCreated) {
            ((NearbyFragment)fragments.get(0)).onLocation(location);
        }
    }

    @Override
    public void onViewCreated(BaseFragment baseFragment) {
        // When the nearby fragment's view is built, it gets the current location right away if one
        // is already known.
        if (baseFragment instanceof NearbyFragment) {
            if (getLocation() != null) {
                ((NearbyFragment)baseFragment).onLocation(getLocation());
            }
        }
    }

    @Override
    protected View createView(Context context) {
        actionBar.setVisibility(View.GONE);

        RelativeLayout rParent = new RelativeLayout(context);
        rParent.setLayoutParams(LayoutHelper.createLinear(-1, -1));

        FrameLayout pager = new FrameLayout(context);
        pager.setId(R.id.page_container);
        // The bottom margin of 49 equals the TabView height added below, so pages end where the
        // tab bar begins.
        rParent.addView(pager, LayoutHelper.createRelative(-1, -1, 0, 0, 0, 49));


        //底部Tab
        tabView = new TabView(context);
        tabView.setOnTabChangeListener(new TabView.OnTabChangeListener() {
            @Override
            public void onTabSelected(int index) {
                selectTab(index);
            }
        });
        rParent.addView(tabView, LayoutHelper.createRelative(-1, 49, RelativeLayout.ALIGN_PARENT_BOTTOM));

        //遮罩
        maskView = new View(context);
        maskView.setBackgroundColor(0x7F000000);
        maskView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams maskParams = LayoutHelper.createRelative(-1, -1);
        // The half-transparent black overlay starts below the status bar plus the action bar
        // height, leaving that top band uncovered. It starts hidden, and getMaskView exposes it.
        maskParams.topMargin = AndroidUtilities.getStatusBarHeight(context) + ActionBar.getCurrentActionBarHeight();
        rParent.addView(maskView, maskParams);


        //初始化所有Fragments
        fragmentManager = ((FragmentActivity)getParentActivity()).getSupportFragmentManager();
        fragments = new ArrayList<>();

        // The order of these five additions fixes each fragment's index, which selectTab,
        // onLocationed and the setNewMessage badge numbers rely on. Each fragment gets this page
        // as base activity and view-created listener, and is added to page_container in its own
        // transaction.
        NearbyFragment nearbyFragment = new NearbyFragment();
        nearbyFragment.setBaseActivity(this);
        nearbyFragment.setListener(this);
        fragments.add(nearbyFragment);
        fragmentManager.beginTransaction().add(R.id.page_container, nearbyFragment).commitAllowingStateLoss();

        DiscoveryFragment discoveryFragment = new DiscoveryFragment();
        discoveryFragment.setBaseActivity(this);
        discoveryFragment.setListener(this);
        fragments.add(discoveryFragment);
        fragmentManager.beginTransaction().add(R.id.page_container, discoveryFragment).commitAllowingStateLoss();


        ChatListFragment chatListFragment = new ChatListFragment();
        chatListFragment.setBaseActivity(this);
        chatListFragment.setListener(this);
        fragments.add(chatListFragment);
        fragmentManager.beginTransaction().add(R.id.page_container, chatListFragment).commitAllowingStateLoss();

        RequestListFragment requestListFragment = new RequestListFragment();
        requestListFragment.setBaseActivity(this);
        requestListFragment.setListener(this);
        fragments.add(requestListFragment);
        fragmentManager.beginTransaction().add(R.id.page_container, requestListFragment).commitAllowingStateLoss();

        MeFragment meFragment = new MeFragment();
        meFragment.setBaseActivity(this);
        meFragment.setListener(this);
        fragments.add(meFragment);
        fragmentManager.beginTransaction().add(R.id.page_container, meFragment).commitAllowingStateLoss();

        // Shows only the first tab, after all five fragments are added.
        selectTab(0);

        scheduleStartupTasks();

        return rParent;
    }


    public View getMaskView() {
        return maskView;
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        // Request code 1 is the one checkPermissions uses. The result array must hold exactly four
        // entries, and only index 0 (fine location) and index 2 (read storage) must be granted for
        // LaunchActivity.passPermissions to run.
        if (requestCode == 1) {
            if (grantResults.length == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                if (getParentActivity() != null && getParentActivity() instanceof LaunchActivity) {
                    ((LaunchActivity)getParentActivity()).passPermissions();
                }
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.needLogin) {//Token不正确
            // On an invalid token, the dialog's close action clears the session, resets
            // CONTACT_CHECK_TIME to 0 and opens GuideActivity. It then drops every fragment
            // beneath the guide, so the guide becomes the only page.
            TipDialog tipDialog = getAlertDialog();
            tipDialog.setOnAlertListener(new TipDialog.TipDialogListener() {
                @Override
                public void onClose() {
                    UserSession.clearConfig();
                    PrefsHelper.setLong("CONTACT_CHECK_TIME", 0L);
                    presentFragment(new GuideActivity());
                    if (parentLayout != null) {
                        parentLayout.removeAllFragmentsExceptLast();
                    }
                }
            });
            tipDialog.show(LocaleController.getString(R.string.err_need_login));
            ApplicationLoader.ddError("API401A");
        } else if (id == NotificationCenter.newRequestMessage || id == NotificationCenter.friendRequestReceived) {//有新的请求消息
            // Badge indexes follow the fragment order: 3 is the request list, 2 the chat list and
            // 1 discovery.
            tabView.setNewMessage(3);
        } else if (id == NotificationCenter.incomingCall) {//来电
            // args[0] is the call type and args[1] becomes the first UserInfo field. An empty type
            // stays -1; a non-numeric type throws, the exception is swallowed and no call screen
            // opens. Only the video and voice ids open a screen, without adding it to the back
            // stack.
            if (args != null && args.length >= 2) {
                try {
                    int type = -1;
                    if (!TextUtils.isEmpty(args[0])) {
                        type = Integer.valueOf(args[0]);
                    }
                    if (type == VideoStatus.ChatType.VIDEO.id) {
                        VideoCallFragment videoCallFragment = new VideoCallFragment();
                        videoCallFragment.setChatUnit(new UserInfo(args[1], 0, "", ""));
                        presentFragment(videoCallFragment, false, true);
                    } else if (type == VideoStatus.ChatType.VOICE.id) {
                        VoiceCallFragment voiceCallFragment = new VoiceCallFragment();
                        voiceCallFragment.setChatUnit(new UserInfo(args[1], 0, "", ""));
                        presentFragment(voiceCallFragment, false, true);
                    }
                } catch (Exception e) { }
            }
        } else if (id == NotificationCenter.syncAccount) {//同步用户信息
            DataController.getInstance().syncAccount(this);
        } else if (id == NotificationCenter.profileUpdated) {
            if (args != null && args.length >= 1) {
                // Both avatar and Info changes lead to the same profile refresh on the top layout;
                // other values are ignored.
                if (args[0].equals("avatar")) {
                    if (getVerticalLayout() != null) {
                        getVerticalLayout().notifityProfile();//同步你的头像
                    }
                } else if (args[0].equals("Info")) {
                    if (getVerticalLayout() != null) {
                        getVerticalLayout().notifityProfile();//同步你的资料
                    }
                }
            }
        } else if (id == NotificationCenter.momentChanged) {//动态改变
            if (args != null && args.length >= 1) {
                // Only deletions are forwarded, with args[1] passed on to the top layout.
                if (args[0].equals("delete")) {
                    if (getVerticalLayout() != null) {
                        getVerticalLayout().notifityMoment(args[1]);
                    }
                }
            }
        } else if (id == NotificationCenter.newMessage) {//有消息了
            tabView.setNewMessage(2);
        } else if (id == NotificationCenter.topicReply) {//有新的话题回复，需要提示
            Account account = DataController.getInstance().getAccount();
            // A topic reply sets the discovery badge only when the cached account reports a topic
            // count above 0. A missing account leaves the badge unchanged.
            if (account != null && account.getCnts().getTopic() > 0) {
                tabView.setNewMessage(1);
            }
        } else if (id == NotificationCenter.newFriend) {//有服务器通知有新的好友
            tabView.setNewMessage(1);
        }
    }

    /**
     * 启动后调度任务
     */
    private void scheduleStartupTasks() {
        //2秒之后
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2000 ms after createView, well after the IM login posted below at 200 ms.
                DataController.getInstance().sync(TabActivity.this);//同步
                UpgradeChecker.getInstance().check(TabActivity.this, false);//升级检查
            }
        }, 2000);
        //0.2秒之后
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted with a 200 ms delay, so it runs before the sync and upgrade check above.
                loginIm();
            }
        }, 200);
    }

    private void loginIm() {
        // Nothing happens when IM is already logged in, and a missing stored IM account is only
        // logged.
        final UserSession.ImAccount imAccount = UserSession.getCurrentUserIM();
        if (imAccount != null) {
            if (!IMController.getInstance().isLogined()) {
                IMController.getInstance().login(imAccount.imUsername, imAccount.imPassword, new IMController.IMCallback() {
                    @Override
                    public void success(Object data) {
                        //无需动作
                        Logger.logDebug("BaseActivity", "IM Login Success");
                    }
                    @Override
                    public void failure(int code) {//登录失败,尝试再次登录
                        Logger.logErrorMessage("BaseActivity", "IM Login Failure : " + code);
                        // Code 204 triggers a registration request through doChatUser. On success,
                        // the returned credentials replace the stored IM account and are used for
                        // a fresh login, and the nickname is sent as the push name. Any other code
                        // retries once with the old credentials and a null callback, so a second
                        // failure is not retried.
                        if (code == 204) {//再次注册
                            ApplicationLoader.apiClient(classGuid).doChatUser(new ApiClient.ResponseCallback() {
                                @Override
                                public void onResponse(CcApiResult result) {
                                    if (result.isOk()) {
                                        Logger.logDebug("BaseActivity", "Register Success");
                                        EMUser us = (EMUser)result.getData();
                                        UserSession.setCurrentUserIM(new UserSession.ImAccount(us.getEasemobId(), us.getEasemobPwd()));
                                        IMController.getInstance().login(us.getEasemobId(), us.getEasemobPwd(), null);
                                        IMController.getInstance().updateIosPushName(us.getNickname());
                                    } else {
                                        Logger.logErrorMessage("BaseActivity", "Register Failure");
                                    }
                                }
                            });
                        } else {//其它错误,再次登录
                            IMController.getInstance().login(imAccount.imUsername, imAccount.imPassword, null);
                        }
                    }
                });
            }
        } else {
            Logger.logErrorMessage("BaseActivity", "Current User IM Is Null");
        }
    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        //检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //所须的权限
            if (getParentActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || getParentActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //权限提示
                getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
                    // On API 23 and up, the dialog appears when any of the four permissions is
                    // missing. Its close action requests all four at once with request code 1,
                    // which onRequestPermissionsResultFragment matches.
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onClose() {
                        //请求权限
                        getParentActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }).show(LocaleController.getString(R.string.err_request_permission_guide));
            }
        }
    }

    public int getCurrentTab() {
        return tabView.current;
    }

    /**
     * 选择指定序号的Tab
     */
    private void selectTab(int index) {
        // Order matters: tabView.current still holds the previous tab when onVisible(false) is
        // sent, and it is updated only at the end. Example: moving from tab 2 to tab 0 hides all
        // five fragments, shows fragment 0 with onVisible(true), sends onVisible(false) to
        // fragment 2, then sets current to 0. An out-of-range index leaves every fragment hidden
        // but still becomes current.
        hideAllFragments();
        if (index < fragments.size()) {
            showFragment(fragments.get(index));
        }
        if (tabView.current >= 0 && tabView.current < fragments.size()) {
            fragments.get(tabView.current).onVisible(false);
        }
        tabView.setCurrentItem(index);
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideAllFragments() {
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            if (fragment != null) {
                hideFragment(fragment);
            }
        }
    }

    private void hideFragment(BaseFragment fragment) {
        // Skipped when there is no host activity or it is finishing; otherwise each fragment is
        // hidden in its own transaction.
        if (getParentActivity() == null || getParentActivity().isFinishing()) {
            return;
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(fragment).commitAllowingStateLoss();
    }

    private void showFragment(BaseFragment fragment) {
        // Same guard as hideFragment, so onVisible(true) is sent only after a show transaction has
        // been committed.
        if (getParentActivity() == null || getParentActivity().isFinishing()) {
            return;
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(fragment).commitAllowingStateLoss();
        fragment.onVisible(true);
    }
}

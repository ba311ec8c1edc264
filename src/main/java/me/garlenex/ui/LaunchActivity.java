/*
 * Hosts all screens in one activity: onCreate builds a DrawerLayoutContainer holding an
 * ActionBarLayout that owns the screen stack and also carries the notice view and a
 * VerticalLayout. The first screen is TabActivity when UserSession reports an activated user,
 * otherwise GuideActivity. Launch and onNewIntent intents go through handleIntent, which turns
 * call extras into CallManager state plus an incomingCall notification, or an "open" link into a
 * screen from PushController. Location updates start once a location permission is held and each
 * fix goes to the top screen. Four NotificationCenter events close screens by tag, and lifecycle,
 * back, result and permission callbacks are handed on to the ActionBarLayout.
 */
package me.garlenex.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.NotificationCenter;
import me.garlenex.PushController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.activities.Login.GuideActivity;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.base.ActionBarLayout;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.DrawerLayoutContainer;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.NoticeViewFactory;
import me.garlenex.ui.im.CallManager;
import me.garlenex.ui.im.model.VideoStatus;
import me.garlenex.ui.modules.VerticalLayout;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

/**
 * The one activity of the app: holds the stack of screens (the sign-in guide without a session, the tabs with one),
 * the profile panel and the in-app notices, and hands intents (push links, incoming calls) to the screens.
 */
public class LaunchActivity extends FragmentActivity implements ActionBarLayout.ActionBarLayoutDelegate, NotificationCenter.NotificationObserver {

    /**
     * The list given to ActionBarLayout.init as its screen stack.
     */
    private final ArrayList<BaseActivity> mainFragmentsStack = new ArrayList<>();

    private ActionBarLayout actionBarLayout;
    private DrawerLayoutContainer drawerLayoutContainer;
    private VerticalLayout verticalLayout;
    private NoticeViewFactory noticeViewFactory;
    private LocationManager locationManager;
    /**
     * True once at least one provider accepted an update request; it keeps passPermissions from
     * registering the listener twice.
     */
    private boolean locationStarted;
    /** set by a screen whose content may be shared from now on (TopicActivity, once its topic has loaded) */
    public boolean isSharesCall;

    /**
     * Forwards every fix to whichever screen is on top at that moment; the status callbacks are
     * ignored.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ApplicationLoader.postInitApplication(this);
        // Android accepts window features only before content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        AndroidUtilities.setWhiteStatusBar(this);
        super.onCreate(savedInstanceState);
        UiStyles.loadRecources(this);
        AndroidUtilities.getStatusBarHeight(this);

        drawerLayoutContainer = new DrawerLayoutContainer(this);
        setContentView(drawerLayoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        actionBarLayout = new ActionBarLayout(this);
        drawerLayoutContainer.addView(actionBarLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        drawerLayoutContainer.setParentActionBarLayout(actionBarLayout);
        // The side drawer is kept from opening.
        drawerLayoutContainer.setAllowOpenDrawer(false, false);
        actionBarLayout.setDrawerLayoutContainer(drawerLayoutContainer);
        actionBarLayout.init(mainFragmentsStack);
        // From here on the stack consults this activity (the need... methods below) before
        // presenting, adding or closing a screen.
        actionBarLayout.setDelegate(this);

        noticeViewFactory = new NoticeViewFactory(this, actionBarLayout);
        actionBarLayout.addView(noticeViewFactory);

        verticalLayout = new VerticalLayout(this);
        verticalLayout.setActionBarLayout(actionBarLayout);
        actionBarLayout.addView(verticalLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.closeActivities);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.closeFragments);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.finishFragments);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.closeFragment);

        // A root screen is added only when the stack is still empty, choosing by whether the user
        // has an active session.
        if (actionBarLayout.fragmentsStack.isEmpty()) {
            if (UserSession.isUserActivated()) {
                actionBarLayout.addFragmentToStack(new TabActivity(new Bundle()));
            } else {
                actionBarLayout.addFragmentToStack(new GuideActivity());
            }
        }
        actionBarLayout.showLastFragment();

        // Without a permission nothing starts here; passPermissions rechecks on each call, so it
        // can be called again after a grant.
        if (hasLocationPermission()) {
            passPermissions();
        }
        // A recreated activity has already handled its launch intent, so only a fresh start
        // handles it, and a call or link is not replayed.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }

    public VerticalLayout getVerticalLayout() {
        return verticalLayout;
    }

    public NoticeViewFactory getNoticeViewFactory() {
        return noticeViewFactory;
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The permissions the screens asked for were granted: follow the device position and tell the screens.
     */
    public void passPermissions() {
        // Returns at once when updates already run or no location permission is held, so repeated
        // calls are harmless.
        if (locationStarted || !hasLocationPermission()) {
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        try {
            // Each enabled provider except the passive one gets a request for at most one fix per
            // 5 minutes and 500 metres; with no provider enabled, locationStarted stays false and
            // a later call tries again.
            for (String provider : locationManager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                locationManager.requestLocationUpdates(provider, 5 * 60 * 1000L, 500, locationListener);
                locationStarted = true;
            }
        } catch (SecurityException e) {
            Logger.logException("LaunchActivity", e);
        }
        // Gives the top screen's known location to it at once rather than waiting for the first
        // fix.
        BaseActivity lastFragment = getLastFragment();
        if (lastFragment != null) {
            Location location = lastFragment.getLocation();
            if (location != null) {
                onLocation(location);
            }
        }
    }

    private void onLocation(Location location) {
        BaseActivity lastFragment = getLastFragment();
        if (lastFragment != null) {
            // The address sent along is the top screen's; with an empty stack the fix is dropped.
            ApplicationLoader.updateLocation(location, lastFragment.getAddress());
            lastFragment.onLocationed(location);
        }
    }

    private BaseActivity getLastFragment() {
        // Null before onCreate has built the layout or while the stack is empty.
        if (actionBarLayout == null || actionBarLayout.fragmentsStack.isEmpty()) {
            return null;
        }
        return actionBarLayout.fragmentsStack.get(actionBarLayout.fragmentsStack.size() - 1);
    }

    /**
     * Push links ("open" with the link as text, such as activity://chatlist) go to PushController;
     * an incoming call (its caller in "from", "video" or "voice" in "type") goes to the screens as incomingCall.
     */
    public void handleIntent(Intent intent) {
        // A null layout means onCreate has not built the screens yet, so there is no one to hand
        // the intent to.
        if (intent == null || actionBarLayout == null) {
            return;
        }
        String from = intent.getStringExtra("from");
        if (!TextUtils.isEmpty(from)) {
            String type = intent.getStringExtra("type");
            // Taken off the intent so the same intent, seen again through getIntent, does not ring
            // a second time.
            intent.removeExtra("from");
            // Any type other than "video", null included, counts as a voice call.
            int chatType = "video".equals(type) ? VideoStatus.ChatType.VIDEO.id : VideoStatus.ChatType.VOICE.id;
            // the call screen shows the call that CallManager holds, as IMController sets it for a call invite
            VideoStatus videoStatus = new VideoStatus();
            videoStatus.parseChatType(chatType);
            videoStatus.setStatus(VideoStatus.Status.CALLING);
            videoStatus.setCallType(VideoStatus.CallType.CALL_IN);
            videoStatus.setmChannel(from);
            videoStatus.setChatId(from);
            CallManager.getInstance().init(videoStatus);
            // Notification arguments are strings, so the chat type id travels as text, with the
            // caller as the second argument.
            NotificationCenter.getInstance().postNotification(NotificationCenter.incomingCall, String.valueOf(chatType), from);
            return;
        }
        if ("open".equals(intent.getAction())) {
            String link = intent.getStringExtra(Intent.EXTRA_TEXT);
            // The action is cleared so the link is followed only once for this intent.
            intent.setAction(null);
            // Links are ignored without a session.
            if (!TextUtils.isEmpty(link) && UserSession.isUserActivated()) {
                BaseActivity lastFragment = getLastFragment();
                BaseActivity target = PushController.getInstance().go(lastFragment, link);
                // The target is presented only when PushController returns a screen not already in
                // the stack and there is a top screen to present it from.
                if (target != null && lastFragment != null && !actionBarLayout.fragmentsStack.contains(target)) {
                    lastFragment.presentFragment(target);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it rather than the launch intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume; onDestroy clears it only while it still points here, so a newer instance
        // is not cleared.
        ApplicationLoader.currentActivity = this;
        actionBarLayout.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        actionBarLayout.onPause();
    }

    @Override
    protected void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.closeActivities);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.closeFragments);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.finishFragments);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.closeFragment);
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(locationListener);
            } catch (Exception ignore) {
            }
        }
        if (ApplicationLoader.currentActivity == this) {
            ApplicationLoader.currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The VerticalLayout gets the key first; when it returns false it has handled it and the
        // screens see nothing.
        if (verticalLayout != null && !verticalLayout.onBackPressed()) {
            return;
        }
        actionBarLayout.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        actionBarLayout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        actionBarLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AndroidUtilities.checkDisplaySize();
    }

    /**
     * closeActivities, closeFragments, finishFragments and closeFragment name the screens (by Tag) to close
     */
    @Override
    public void didReceivedNotification(int id, String... args) {
        // The four close events are handled alike, without checking id; with no tags there is
        // nothing to close.
        if (args == null || args.length == 0) {
            return;
        }
        List<String> tags = Arrays.asList(args);
        ArrayList<BaseActivity> toClose = new ArrayList<>();
        // Matches are collected first, so the stack is not changed while it is being walked.
        for (BaseActivity fragment : actionBarLayout.fragmentsStack) {
            if (tags.contains(fragment.Tag())) {
                toClose.add(fragment);
            }
        }
        for (BaseActivity fragment : toClose) {
            // The last screen is never closed: if each removal shrinks the stack, tags naming both
            // screens of a two-screen stack remove the bottom one and then stop.
            if (actionBarLayout.fragmentsStack.size() <= 1) {
                break;
            }
            fragment.removeSelfFromStack();
        }
    }

    @Override
    public boolean onPreIme() {
        // Returning false leaves IME handling to the layout.
        return false;
    }

    @Override
    public boolean needPresentFragment(BaseActivity fragment, boolean removeLast, boolean forceWithoutAnimation, ActionBarLayout layout) {
        return true;
    }

    @Override
    public boolean needAddFragmentToStack(BaseActivity fragment, ActionBarLayout layout) {
        return true;
    }

    @Override
    public boolean needCloseLastFragment(ActionBarLayout layout) {
        // Closing the last screen finishes the activity instead, and false keeps the layout from
        // removing the screen itself.
        if (layout.fragmentsStack.size() <= 1) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void onRebuildAllFragments(ActionBarLayout layout) {
    }
}

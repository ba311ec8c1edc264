package me.garlenex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import garlenex.server.ApiServer;
import me.garlenex.apis.ApiClient;
import me.garlenex.service.CCService;
import me.garlenex.storage.DatabaseHelper;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.LaunchActivity;
import me.garlenex.ui.activities.Login.AvatarSelectActivity;
import me.garlenex.ui.activities.Login.GuideActivity;
import me.garlenex.ui.activities.Login.LoginAccountFragment;
import me.garlenex.ui.activities.Login.NicknameFragment;
import me.garlenex.ui.activities.Login.PasswordFragment;
import me.garlenex.ui.activities.Login.SexualityFragment;
import me.garlenex.ui.activities.Login.VerifyCodeFragment;
import me.garlenex.ui.activities.Setting.SettingsFragment;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.base.ActionBarMenu;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.cells.ButtonCell;
import me.garlenex.ui.cells.SettingCell;
import me.garlenex.ui.views.TabView;

/** Starts the server replacement on a free loopback port, points the app at it through its debug setting, and runs the app. */
public abstract class AppTestBase {

    protected ApiServer server;
    protected ActivityController<LaunchActivity> controller;
    protected LaunchActivity activity;

    @Before
    public void startServer() throws Exception {
        EMServer.reset();
        // the app's database helper is a singleton that would keep an earlier test's database (its users under the
        // same IM names): each test starts on a new install
        Field database = DatabaseHelper.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        // and the app's cache would keep the switches that an earlier test's server sent
        Field config = ApplicationLoader.class.getDeclaredField("configCache");
        config.setAccessible(true);
        ((java.util.Map<?, ?>) config.get(null)).clear();
        UserSession.clearConfig();
        // the language an earlier test picked stays in LocaleController's singleton: back to the device's
        LocaleController.getInstance().setLocalLanguage("");
        server = new ApiServer();
        server.start(0);
        PrefsHelper.setString("API_BASE_URL_DEBUG", server.getBaseUrl());
        // the host starts CCService when the app binds it; Robolectric needs its binder handed in
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, CCService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CCService.class),
                Robolectric.buildService(CCService.class, bind).create().get().onBind(bind));
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    protected LaunchActivity launch() {
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock run: animations and delayed work of that span happen. */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The clickable row holding a view (a FriendCell, a row of the me tab). */
    protected static View rowOf(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The settings row with the title. */
    protected static SettingCell cell(View root, String title) {
        for (SettingCell cell : findAll(root, SettingCell.class)) {
            if (title.contentEquals(cell.getTitleView().getText())) {
                return cell;
            }
        }
        return null;
    }

    /** Clicks an item of the action bar menus shown on top (a chat header's settings, a picker's done). */
    protected void menuItem(int id) {
        for (ActionBarMenu menu : findAll(activity.getWindow().getDecorView(), ActionBarMenu.class)) {
            if (menu.isShown() && menu.getItem(id) != null) {
                menu.getItem(id).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    /** Runs the main looper until the condition holds: the app's HTTP calls answer on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 20000);
    }

    /** waitFor, for up to the given milliseconds of real time (the app's java.util.Timers run on it). */
    protected static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Runs the main looper until the app's HTTP calls and its io thread's work are done and their results handled. */
    protected static void settle() throws Exception {
        Field client = ApiClient.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(ApplicationLoader.apiClient(0))).dispatcher();
        waitFor(() -> {
            ApplicationLoader.ioExecutor.submit(() -> { }).get();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    protected BaseActivity top() {
        List<BaseActivity> stack = activity.getActionBarLayout().fragmentsStack;
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    protected <T extends BaseActivity> T waitForTop(final Class<T> type) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return type.isInstance(top());
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("waiting for " + type.getSimpleName() + ", top is " + top()
                    + (ShadowDialog.getLatestDialog() != null ? ", last dialog shows " + texts(dialogView()) : ""));
        }
        return type.cast(top());
    }

    protected static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /** The shown view whose text is the given string (a button, a cell's title). */
    protected static TextView findText(View root, String text) {
        for (TextView view : findAll(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    public static final String PASSWORD = "secret1";

    /**
     * Signs a new account up through the app's screens: guide, log in by email, the code the server printed,
     * password {@link #PASSWORD}, nickname ({@link #nicknameOf}), gender, avatar (skipped); returns when the tabs
     * are on top.
     */
    protected TabActivity signUp(String email) throws Exception {
        View verify = requestCode(email).getFragmentView();
        findAll(verify, EditText.class).get(0).setText(server.lastCodeFor(email));
        tap(findAll(verify, ButtonCell.class).get(0));
        List<EditText> passwords = findAll(waitForTop(PasswordFragment.class).getFragmentView(), EditText.class);
        passwords.get(0).setText(PASSWORD);
        passwords.get(1).setText(PASSWORD);
        tap(findAll(top().getFragmentView(), ButtonCell.class).get(0));
        View nickname = waitForTop(NicknameFragment.class).getFragmentView();
        findAll(nickname, EditText.class).get(0).setText(nicknameOf(email));
        tap(findAll(nickname, ButtonCell.class).get(0));
        tap(findAll(waitForTop(SexualityFragment.class).getFragmentView(), ButtonCell.class).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForTop(AvatarSelectActivity.class).onBackPressed();
        return waitForTop(TabActivity.class);
    }

    /** Signs an account in again with its email and {@link #PASSWORD}; returns when the tabs are on top. */
    protected TabActivity signInWithPassword(String email) throws Exception {
        View login = openEmailLogin(email);
        findAll(login, EditText.class).get(1).setText(PASSWORD);
        tap(findAll(login, ButtonCell.class).get(0));
        return waitForTop(TabActivity.class);
    }

    /** Signs out from the tabs: me, settings, log out; returns when the guide is on top. */
    protected GuideActivity signOut() throws Exception {
        openTab(4);
        waitFor(() -> findText(top().getFragmentView(), LocaleController.getString(R.string.settings)) != null);
        click(top(), LocaleController.getString(R.string.settings));
        click(waitForTop(SettingsFragment.class), LocaleController.getString(R.string.logout_account));
        findText(dialogView(), LocaleController.getString(R.string.yes)).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return top() instanceof GuideActivity;
        });
        return (GuideActivity) top();
    }

    /** From the guide: log in, by email, the email typed; the code screen once the server sent the code. */
    protected VerifyCodeFragment requestCode(String email) throws Exception {
        openEmailLogin(email);
        click(top(), LocaleController.getString(R.string.text_login_via_sms));
        findText(dialogView(), LocaleController.getString(R.string.yes)).performClick();
        return waitForTop(VerifyCodeFragment.class);
    }

    protected View openEmailLogin(String email) throws Exception {
        return openLogin(R.string.login_email, email);
    }

    /** From the guide: log in, the way picked (R.string.login_phone or login_email), the number or email typed. */
    protected View openLogin(int way, String account) throws Exception {
        if (activity == null) {
            launch();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        click(waitForTop(GuideActivity.class), LocaleController.getString(R.string.login));
        findText(dialogView(), LocaleController.getString(way)).performClick();
        idle();
        View login = waitForTop(LoginAccountFragment.class).getFragmentView();
        findAll(login, EditText.class).get(0).setText(account);
        return login;
    }

    /** Clicks a tab of the tabs screen on top (0 nearby, 1 discovery, 2 chats, 3 requests, 4 me). */
    protected void openTab(int index) {
        TabView tabs = findAll(top().getFragmentView(), TabView.class).get(0);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    /** Gives the device a last known position (GPS) that the app reads. */
    protected static void setDeviceLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The nickname signUp gives an account: the part of its email before the '@'. */
    protected static String nicknameOf(String email) {
        return email.substring(0, email.indexOf('@'));
    }

    /** The session cookie of the account signed in on the app: for asking the server as that account. */
    protected static String cookie() {
        return "u=" + PrefsHelper.getString("u") + "; s=" + PrefsHelper.getString("s");
    }

    /** Clicks the view showing the text, or the row around it that answers clicks. */
    protected static void click(BaseActivity screen, String text) {
        click(screen.getFragmentView(), text);
    }

    /** Clicks the view under root showing the text, or the view around it that answers clicks (a row, a dialog's item). */
    protected static void click(View root, String text) {
        View view = findText(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Taps a ButtonCell (it answers touches, not clicks). */
    protected static void tap(ButtonCell cell) {
        touch(cell.getChildAt(0));
    }

    /** Taps a view that answers touches, not clicks (icon buttons, the chat's tools). */
    protected static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** The shown image of the resource (the app's icon buttons). */
    protected static ImageView image(View root, int resId) {
        for (ImageView view : findAll(root, ImageView.class)) {
            if (view.isShown() && view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == resId) {
                return view;
            }
        }
        throw new AssertionError("no image " + root.getResources().getResourceEntryName(resId));
    }

    /** The tab of the tabs screen that is of this class. */
    protected <T> T tab(Class<T> type) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    protected static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    protected static String texts(View root) {
        StringBuilder builder = new StringBuilder();
        for (TextView view : findAll(root, TextView.class)) {
            if (view.isShown() && view.getText().length() > 0) {
                builder.append(view.getText()).append('\n');
            }
        }
        return builder.toString();
    }
}

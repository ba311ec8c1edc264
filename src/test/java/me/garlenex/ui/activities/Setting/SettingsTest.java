/*
 * Robolectric tests that drive the app's settings screens through their views, the way a user taps
 * them, against the local `server` and the `EMServer` chat stub that `AppTestBase` provides. Each
 * test signs up a fresh user and opens settings through the Me tab with `openSettings`. It then
 * clicks cells and dialog rows and checks the effects in app state, in started intents and in what
 * the servers then answer. Some singletons outlive a test in the same JVM, so a test that depends
 * on one first clears it with `forget`.
 */
package me.garlenex.ui.activities.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import garlenex.server.ApiServer;
import me.garlenex.AppTestBase;
import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.PushController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.ManagerSpaceActivity;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.activities.WebFragment;
import me.garlenex.ui.activities.Login.GuideActivity;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.activities.TopicSubClassityActivity;
import me.garlenex.ui.cells.SettingCell;
import me.garlenex.utils.Md5Utils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {


    /**
     * Looks texts up through `LocaleController`, the same call the screens use, so a search by
     * label still finds them after the app language changes.
     */
    static String string(int id) {
        return LocaleController.getString(id);
    }



    /** Me tab, then its settings row. */
    SettingsFragment openSettings() throws Exception {
        openTab(4);
        pass(100);
        // The click goes to the row that holds the label, not to the label's own text view.
        rowOf(findText(top().getFragmentView(), string(R.string.settings))).performClick();
        // Returns only once `SettingsFragment` is the top screen, so callers can use its view at
        // once.
        return waitForTop(SettingsFragment.class);
    }

    /**
     * Drops a singleton that an earlier test of this JVM made: it holds that test's Application (PushController) or
     * cache folder (Glide), while each test runs with its own.
     */
    static void forget(Class<?> type, String field) throws Exception {
        // `getDeclaredField` also reaches private fields, but it throws `NoSuchFieldException` if
        // the name does not match a field declared on exactly this class.
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        // The field is static, so the receiver passed to `set` is null.
        singleton.set(null, null);
    }

    static String hashed(String password) {
        // Builds the hashed password in the form the sign-in call sends: the salt constant is
        // appended to the plain password, then the result is MD5-hashed. Checks against
        // `/account/signin` only hold if the app hashes the same way.
        return Md5Utils.getMD5(password + "YOUR_PASSWORD_SALT");
    }

    @Test
    public void notificationSwitchDecidesWhetherAMessageVibrates() throws Exception {
        // Drops the instance left over from an earlier test, which still holds that test's
        // Application.
        forget(PushController.class, "instance");
        Peer bob = Peer.signUp(server, "bob@example.com", "Bobby");
        signUp("ann@example.com");
        // Ann's chat username is the address Bob's messages are sent to.
        String me = UserSession.getCurrentUserIM().imUsername;
        View settings = openSettings().getFragmentView();
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);

        // Notifications start enabled, so this first click turns them off and hides the vibrate
        // option.
        cell(settings, string(R.string.notification)).performClick();
        assertFalse(cell(settings, string(R.string.with_vibrate)).isShown());
        EMServer.sendMessage(message(bob, me, "first"));
        pass(500);
        assertFalse(shadowOf(vibrator).isVibrating());

        // A second click turns them back on, and the vibrate row shows again. The assertion below
        // relies on vibration being on by default once that row is visible.
        cell(settings, string(R.string.notification)).performClick();
        assertTrue(cell(settings, string(R.string.with_vibrate)).isShown());
        EMServer.sendMessage(message(bob, me, "second"));
        pass(100);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    /**
     * Builds a text message that appears to come from `from`. The `f_uid`, `f_nick` and `f_avatar`
     * attributes carry the sender's profile inside the message. The nick is fixed to "Bobby", the
     * name Bob signs up with in the test above.
     */
    static EMMessage message(Peer from, String to, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        message.setFrom(from.chatUser);
        message.setAttribute("f_uid", from.uid);
        message.setAttribute("f_nick", "Bobby");
        message.setAttribute("f_avatar", "");
        return message;
    }

    @Test
    public void languageIsKeptAndSentToTheServer() throws Exception {
        signUp("ann@example.com");
        SettingsFragment settings = openSettings();
        cell(settings.getFragmentView(), string(R.string.language)).performClick();
        rowOf(findText(dialogView(), string(R.string.language_farsi))).performClick();
        pass(600);
        assertEquals("fa", LocaleController.getLocalLanguage());
        assertEquals("fa", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
        // The device record the client sends to the server must carry the new language too, not
        // just the local setting.
        assertTrue(ApplicationLoader.apiClient(0).getUserDevice().contains("language=fa"));
        // Changing the language restarts the UI with an intent whose action is `change_language`.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("change_language", restart.getAction());
    }

    @Test
    public void changesThePassword() throws Exception {
        signUp("ann@example.com");
        SettingsFragment settings = openSettings();
        cell(settings.getFragmentView(), string(R.string.change_password)).performClick();
        ChangePasswordActivity change = waitForTop(ChangePasswordActivity.class);
        // The three inputs are, in order: old password, new password, and its confirmation.
        List<EditText> inputs = findAll(change.getFragmentView(), EditText.class);
        // A wrong old password must bring up the error dialog and keep the user on this screen.
        inputs.get(0).setText("guessed");
        inputs.get(1).setText("newpass9");
        inputs.get(2).setText("newpass9");
        findText(change.getFragmentView(), string(R.string.change_password)).performClick();
        waitFor(() -> findText(dialogView(), "Wrong password") != null);
        assertTrue(top() == change);
        inputs.get(0).setText(PASSWORD);
        findText(change.getFragmentView(), string(R.string.change_password)).performClick();
        waitForTop(SettingsFragment.class);
        // After the change, the new hash signs in with errno 0 and the old one is refused with
        // errno 4.
        assertEquals(0, Peer.call(server, null, "/account/signin", "email", "ann@example.com",
                "password", hashed("newpass9")).get("errno").getAsInt());
        assertEquals(4, Peer.call(server, null, "/account/signin", "email", "ann@example.com",
                "password", hashed(PASSWORD)).get("errno").getAsInt());
    }

    @Test
    public void clearsTheImageCache() throws Exception {
        // Glide's disk cache is one for the JVM: set it to this test's folder before the app's images load
        forget(Glide.class, "glide");
        forget(DiskLruCacheWrapper.class, "wrapper");
        // The size limit is 250 MiB, which is 262,144,000 bytes.
        DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), 250 * 1024 * 1024);
        signUp("ann@example.com");
        File cached = new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "picture.0");
        // A 2048-byte file shows as "2.00K" below, since 2048 / 1024 = 2.00.
        Files.write(cached.toPath(), new byte[2048]);
        SettingsFragment settings = openSettings();
        cell(settings.getFragmentView(), string(R.string.settings_clear_cache)).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Checks that the intent's target is declared in the manifest. Robolectric does not launch
        // started activities itself, so the next line builds the screen from that same intent.
        assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));
        ManagerSpaceActivity space = Robolectric.buildActivity(ManagerSpaceActivity.class, intent).setup().get();
        View cache = space.getWindow().getDecorView();
        assertEquals("2.00K", valueOf(cell(cache, string(R.string.settings_cache_image))));
        findText(cache, string(R.string.settings_clear_cache)).performClick();
        findText(dialogView(), string(R.string.yes)).performClick();
        waitFor(() -> {
            pass(200);
            // After clearing, the file is gone and the size shows as ".00B", the way this screen
            // formats zero.
            return !cached.exists() && ".00B".equals(valueOf(cell(cache, string(R.string.settings_cache_image))));
        });
    }

    /** The value a setting cell shows on its right (its text views: title, subtitle, value, switch). */
    static String valueOf(SettingCell cell) {
        // Index 2 is the value view, by the order given above. If a cell's text views change
        // order, this helper reads the wrong one.
        return findAll(cell, TextView.class).get(2).getText().toString();
    }

    @Test
    public void helpAndLikeUsOpenTheirPages() throws Exception {
        signUp("ann@example.com");
        SettingsFragment settings = openSettings();
        cell(settings.getFragmentView(), string(R.string.like_us)).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=me.garlenex", store.getDataString());
        cell(settings.getFragmentView(), string(R.string.help)).performClick();
        WebFragment web = waitForTop(WebFragment.class);
        pass(500);
        WebView view = findAll(web.getFragmentView(), WebView.class).get(0);
        // The URL serves as the assertion message, so a failure shows what actually loaded. Only
        // the prefix is compared because the `ts` parameter changes.
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith("http://appsite.example/help?&ts="));
    }

    @Test
    public void theHelpPageKeepsItsPlaceAfterAnotherScreen() throws Exception {
        signUp("ann@example.com");
        cell(openSettings().getFragmentView(), string(R.string.help)).performClick();
        WebFragment web = waitForTop(WebFragment.class);
        pass(500);
        WebView view = findAll(web.getFragmentView(), WebView.class).get(0);
        // a link of the page, then a link that opens another screen, and back
        view.loadUrl("http://appsite.example/help/faq");
        PushController.getInstance().go(web, "activity://topic");
        waitForTop(TopicSubClassityActivity.class);
        activity.onBackPressed();
        waitForTop(WebFragment.class);
        pass(500);
        // Coming back must leave the page the user had reached, not reload the help start page.
        assertEquals("http://appsite.example/help/faq", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void debugScreenPointsTheAppAtAnotherServer() throws Exception {
        signUp("ann@example.com");
        SettingsFragment settings = openSettings();
        cell(settings.getFragmentView(), string(R.string.about)).performClick();
        AboutActivity about = waitForTop(AboutActivity.class);
        View icon = about.getFragmentView().findViewById(R.id.about_img);
        // Five taps on the about image open the debug screen.
        for (int i = 0; i < 5; i++) {
            icon.performClick();
        }
        DebugActivity debug = waitForTop(DebugActivity.class);
        // The base URL starts out as the test server's own address.
        assertEquals(server.getBaseUrl(), valueOf(cell(debug.getFragmentView(), "Base URL")));
        cell(debug.getFragmentView(), "Base URL").performClick();
        rowOf(findText(dialogView(), "http://test.api.example")).performClick();
        pass(600);
        ApiServer other = new ApiServer();
        other.start(0);
        // the host test.api.example is reached through the second server, set up as the device's HTTP proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Properties set here are JVM-wide, so the `finally` block clears them and stops `other`;
        // otherwise later tests would also route through it.
        System.setProperty("http.proxyPort", String.valueOf(other.getPort()));
        try {
            debug.finishFragment(false);
            about.finishFragment(false);
            idle();
            // Signing out returns to `GuideActivity`, where a login code can be requested at the
            // newly chosen base URL.
            findText(settings.getFragmentView(), string(R.string.logout_account)).performClick();
            findText(dialogView(), string(R.string.yes)).performClick();
            waitFor(() -> {
                pass(100);
                return top() instanceof GuideActivity;
            });
            requestCode("ann@example.com");
            // The code request must reach the second server and never the first.
            assertNotNull(other.lastCodeFor("ann@example.com"));
            assertNull(server.lastCodeFor("ann@example.com"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            other.stop();
        }
    }

    @Test
    public void deletesTheAccountWithAReason() throws Exception {
        signUp("ann@example.com");
        int me = UserSession.getCurrentUser().userId;
        SettingsFragment settings = openSettings();
        cell(settings.getFragmentView(), string(R.string.delete_account)).performClick();
        DeleteAccountRecommendFragment recommend = waitForTop(DeleteAccountRecommendFragment.class);
        pass(100);
        findText(recommend.getFragmentView(), string(R.string.del_account)).performClick();
        DeleteAccountActivity tips = waitForTop(DeleteAccountActivity.class);
        findText(tips.getFragmentView(), string(R.string.still_delete_account)).performClick();
        DeleteAccountReasonActivity reasons = waitForTop(DeleteAccountReasonActivity.class);
        // The chosen reason and its text reach the server together as "2: Too busy", the reason
        // number followed by the typed text.
        rowOf(findText(reasons.getFragmentView(), string(R.string.dcr_2))).performClick();
        findAll(reasons.getFragmentView(), EditText.class).get(0).setText("Too busy");
        findText(reasons.getFragmentView(), string(R.string.delete_account)).performClick();
        // Deleting asks for the password in a dialog before it goes ahead.
        findAll(dialogView(), EditText.class).get(0).setText(PASSWORD);
        findText(dialogView(), string(R.string.ok)).performClick();
        waitFor(() -> {
            pass(100);
            return top() instanceof GuideActivity;
        });
        assertFalse(UserSession.isUserActivated());
        assertEquals("2: Too busy", server.lastReportOf("account", me));
        // Once deleted, the account no longer signs in, and errno 4 comes back.
        assertEquals(4, Peer.call(server, null, "/account/signin", "email", "ann@example.com",
                "password", hashed(PASSWORD)).get("errno").getAsInt());
    }

    @Test
    public void hidingMyLocationTakesMeOffOthersNearbyList() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "Bobby");
        // Ann's position and Bob's query point differ by 0.01° in each axis, about 1.4 km apart at
        // this latitude.
        setDeviceLocation(35.71, 51.41);
        signUp("ann@example.com");
        // Polls until the server lists Ann near Bob, so the later check cannot pass just because
        // she had not been registered yet.
        waitFor(() -> bob.call("/nearby/people", "lat", "35.70", "lon", "51.40").toString().contains("\"ann\""));
        SettingsFragment settings = openSettings();
        cell(settings.getFragmentView(), string(R.string.hidden_location)).performClick();
        findText(dialogView(), string(R.string.yes)).performClick();
        // Hiding must take Ann off Bob's list and also leave the switch shown as checked.
        waitFor(() -> !bob.call("/nearby/people", "lat", "35.70", "lon", "51.40").toString().contains("\"ann\"")
                && cell(settings.getFragmentView(), string(R.string.hidden_location)).getChecked());
    }

    @Test
    public void signsOutAndEndsTheSession() throws Exception {
        signUp("ann@example.com");
        // The cookie is kept so it can be replayed after sign-out.
        String cookie = cookie();
        assertEquals(0, Peer.call(server, cookie, "/account/info").get("errno").getAsInt());
        signOut();
        assertFalse(UserSession.isUserActivated());
        // The old cookie gets 401, so signing out ended the session on the server and not only on
        // the device.
        assertEquals(401, Peer.call(server, cookie, "/account/info").get("errno").getAsInt());
    }

    @Test
    public void feedbackOpensAChatWithTheFeedbackAccount() throws Exception {
        signUp("ann@garlenex.test");
        click(openSettings(), string(R.string.feedback));
        ChatFragment chat = waitForTop(ChatFragment.class);
        waitFor(() -> {
            pass(100);
            // Polls until the feedback account's greeting appears in the chat.
            return texts(chat.getFragmentView()).contains("we read every message");
        });
        // The title is searched from the root view because it may sit outside the fragment's own
        // view.
        assertTrue(texts(chat.getFragmentView().getRootView()).contains("Feedback"));
    }
}

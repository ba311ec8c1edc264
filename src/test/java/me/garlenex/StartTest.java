/*
 * Runs the app end to end under Robolectric against the server replacement that AppTestBase
 * starts, with each test beginning on a new install. Each test drives the screens through the base
 * class helpers and checks what the app shows, stores or posts. When a test needs a second user,
 * the app is signed out, Peer signs that user up on the server and has them act, and the app then
 * signs back in. The private helpers build an incoming SMS, look for a user in the online strip,
 * address an IM message and drop the in-memory session to act like a new process.
 */
package me.garlenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.garlenex.models.People;
import me.garlenex.service.CCService;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.activities.Login.GuideActivity;
import me.garlenex.ui.activities.Login.PasswordFragment;
import me.garlenex.ui.activities.Login.VerifyCodeFragment;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.cells.ButtonCell;
import me.garlenex.ui.im.CallManager;
import me.garlenex.ui.im.ui.VideoCallFragment;
import me.garlenex.ui.views.UserOnlineView;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsTheGuide() throws Exception {
        launch();
        waitForTop(GuideActivity.class);
        // Prints the shown texts to standard output; only the create-account text is asserted.
        System.out.println(texts(activity.getWindow().getDecorView()));
        assertNotNull(findText(activity.getWindow().getDecorView(), LocaleController.getString(R.string.create_account)));
    }

    @Test
    public void signUpByEmailSavesTheSessionAndShowsTheTabs() throws Exception {
        signUp("ann@example.com");
        // After sign-up the login screens are gone and the tabs are the only entry on the stack.
        assertEquals(1, activity.getActionBarLayout().fragmentsStack.size());
        assertTrue(UserSession.isUserActivated());
        assertTrue(UserSession.getCurrentUser().userId > 0);
        // The session token is saved in the preferences, which a restart reads.
        assertFalse(PrefsHelper.getString("s").isEmpty());
    }

    @Test
    public void signInAgainWithThePasswordAfterSignOut() throws Exception {
        signUp("ann@example.com");
        int uid = UserSession.getCurrentUser().userId;
        signOut();
        assertFalse(UserSession.isUserActivated());
        signInWithPassword("ann@example.com");
        // Signing in with the same email must land on the account the server created at sign-up.
        assertEquals(uid, UserSession.getCurrentUser().userId);
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndNoLoadingDialog() throws Exception {
        signUp("ann@example.com");
        signOut();
        View login = openEmailLogin("ann@example.com");
        // Any text other than PASSWORD is refused; the error must show in the latest dialog while
        // the loading dialog is already closed.
        findAll(login, EditText.class).get(1).setText("wrong1");
        tap(findAll(login, ButtonCell.class).get(0));
        waitFor(() -> findText(dialogView(), LocaleController.getString(R.string.err_login)) != null);
        assertFalse(top().getLoadingDialog().isShowing());
    }

    @Test
    public void restartWithASavedSessionGoesToTheTabs() throws Exception {
        signUp("ann@example.com");
        // Ends the activity and clears the in-memory session but keeps the preferences, so the
        // relaunch must restore the session from storage alone.
        controller.pause().stop().destroy();
        forgetInMemorySession();
        launch();
        assertTrue(top() instanceof TabActivity);
        assertEquals(1, activity.getActionBarLayout().fragmentsStack.size());
        openTab(4);
        // The me tab shows the nickname that signUp gave: the part of the email before '@'.
        waitFor(() -> findText(top().getFragmentView(), "ann") != null);
    }

    @Test
    public void eachTabShowsWhatTheServerHolds() throws Exception {
        // Gives the device a position before sign-up, ahead of the nearby strip being checked
        // later.
        setDeviceLocation(35.70, 51.41);
        signUp("ann@example.com");
        int ann = UserSession.getCurrentUser().userId;
        String annChat = UserSession.getCurrentUserIM().imUsername;
        // Ann signs out so Bob can be signed up on the server and act toward her: a chat-history
        // entry for her uid and an IM message to her chat name.
        signOut();
        Peer bob = Peer.signUp(server, "bob@example.com", "Bobby");
        bob.uploadAvatar();
        bob.call("/chat/history/add", "uid", String.valueOf(ann));
        EMServer.sendMessage(message(bob.chatUser, annChat, "hello ann"));
        signInWithPassword("ann@example.com");
        // Tab 0's online strip is polled until one of its lists holds Bob's uid.
        UserOnlineView strip = findAll(top().getFragmentView(), UserOnlineView.class).get(0);
        waitFor(() -> shows(strip, bob.uid));
        openTab(1);
        waitFor(() -> findText(top().getFragmentView(), LocaleController.getString(R.string.tip_video_match, 0)) != null);
        openTab(2);
        waitFor(() -> findText(top().getFragmentView(), "hello ann") != null);
        openTab(3);
        waitFor(() -> findText(top().getFragmentView(), "Bobby") != null);
        openTab(4);
        waitFor(() -> findText(top().getFragmentView(), "ann") != null);
    }


    @Test
    public void anSmsWithTheCodeSignsInOnTheCodeScreen() throws Exception {
        requestCode("ann@example.com");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The broadcast carries one PDU in the pdus extra, and its text holds the code the server
        // issued for this email.
        sms.putExtra("pdus", new Object[]{pdu("Your Garlenex code: " + server.lastCodeFor("ann@example.com"))});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Reaching the password screen with an activated session shows the app took the code from
        // the SMS.
        waitForTop(PasswordFragment.class);
        assertTrue(UserSession.isUserActivated());
    }

    @Test
    public void aPhoneUserAsksForTheSmsCodeAgain() throws Exception {
        View login = openLogin(R.string.login_phone, "9121234567");
        // Waits until some text on the login screen starts with '+'.
        waitFor(() -> findAll(login, TextView.class).stream().anyMatch(view -> view.getText().toString().startsWith("+")));
        click(top(), LocaleController.getString(R.string.text_login_via_sms));
        findText(dialogView(), LocaleController.getString(R.string.yes)).performClick();
        VerifyCodeFragment verify = waitForTop(VerifyCodeFragment.class);
        // the resend button wakes when its countdown (30 s on the clock) has run out
        waitFor(() -> findText(verify.getFragmentView(), LocaleController.getString(R.string.tip_no_sms)) != null, 40000);
        click(verify, LocaleController.getString(R.string.tip_no_sms));
        findText(dialogView(), LocaleController.getString(R.string.yes)).performClick();
        // The resent code is confirmed by a success toast.
        waitFor(() -> LocaleController.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theReceiversDoWhatTheyAreSentFor() throws Exception {
        signUp("ann@example.com");
        String me = UserSession.getCurrentUserIM().imUsername;
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", "Bob likes you"));
        idle();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A push with an alert posts notification 1525 whose text is the alert.
        assertEquals("Bob likes you", shadowOf(notices).getNotification(1525).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        List<String> posted = new ArrayList<>();
        NotificationCenter.NotificationObserver observer = (id, args) -> posted.add(args[0]);
        NotificationCenter.getInstance().addObserver(observer, NotificationCenter.topicUpdated);
        app.sendBroadcast(new Intent("me.garlenex.action.upload").putExtra("type", "topic").putExtra("id", 5));
        idle();
        NotificationCenter.getInstance().removeObserver(observer, NotificationCenter.topicUpdated);
        // The upload broadcast must post exactly one topicUpdated, carrying create_subTopic, and
        // add a topic_post_success text to the user's own conversation.
        assertEquals(Arrays.asList("create_subTopic"), posted);
        EMMessage notice = EMClient.getInstance().chatManager().getConversation(me).getLastMessage();
        assertEquals(LocaleController.getString(R.string.topic_post_success), ((EMTextMessageBody) notice.getBody()).getMessage());

        // Cleared first, so the check below sees only what the unlock broadcast starts.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertEquals(CCService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        app.sendBroadcast(new Intent("me.garlenex.action.incomingcall").putExtra("from", "bob").putExtra("type", "video"));
        // An incoming video call opens the call screen; going back must end the call.
        waitForTop(VideoCallFragment.class);
        activity.onBackPressed();
        idle();
        assertFalse(CallManager.getInstance().isChating());
    }

    @Test
    public void theCoreServiceIsBoundAndAnswersThroughItsInterface() throws Exception {
        launch();
        ApplicationLoader.service.setUserToken("7", "token7");
        // The token reaches the API client as a cookie in the same u=…; s=… form that cookie()
        // builds.
        assertEquals("u=7; s=token7", ApplicationLoader.apiClient(0).getmCookie());
        ApplicationLoader.service.setPoint(35.7, 51.4);
        assertEquals(51.4, ApplicationLoader.apiClient(0).getPoint().getLongitude(), 1e-9);
    }

    /** A received SMS (3GPP deliver PDU, UCS-2 text) from 12345. */
    private static byte[] pdu(String text) throws Exception {
        // The text is UCS-2, written as big-endian UTF-16.
        byte[] body = text.getBytes("UTF-16BE");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Fixed header bytes; the last one is the body's length in bytes.
        out.write(new byte[]{0x00, 0x04, 0x05, (byte) 0x81, 0x21, 0x43, (byte) 0xF5, 0x00, 0x08,
                0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00, (byte) body.length});
        out.write(body);
        return out.toByteArray();
    }

    private static boolean shows(UserOnlineView strip, int uid) {
        // Searches every list in the strip and stops at the first People whose uid matches.
        for (RecyclerView list : findAll(strip, RecyclerView.class)) {
            for (Object people : ((CellAdapter) list.getAdapter()).getList()) {
                if (((People) people).getUid() == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    private static EMMessage message(String from, String to, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        // The sender is set to Bob's IM name so the message reaches Ann as coming from him.
        message.setFrom(from);
        return message;
    }

    /** What a new process would not hold: the session in memory and the API client's cookie. */
    private static void forgetInMemorySession() throws Exception {
        // Clears the two static session fields through reflection; the saved u and s preferences
        // are left as they are.
        for (String name : new String[]{"currentUser", "currentUserIM"}) {
            Field field = UserSession.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Without this, the API client would still send the old cookie.
        ApplicationLoader.apiClient(0).resetCookie();
    }
}

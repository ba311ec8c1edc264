/*
 * Runs the chat screen end to end on Robolectric with the two accounts set up by the base class.
 * The signed-in user types, taps an input tool and sends, and each test then waits until the peer
 * has received the message before checking its body and the row in the chat list. In these tests
 * the tools are picked by their index in the input bar: 0 emoji, 1 voice, 2 gallery, 4 location
 * and 5 burn after reading. Other tests open a file the peer sent, set the chat background from
 * settings, keep a draft across screens, and delete a message on this side only.
 */
package me.garlenex.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.ui.camera.PhotoSelectFragment;
import me.garlenex.ui.cells.SelectPhotoCell;
import me.garlenex.ui.components.SquareRelativeLayout;
import me.garlenex.ui.im.ChatTestBase;
import me.garlenex.ui.im.cell.ChatBackCell;
import me.garlenex.ui.im.chatrow.EaseChatRowImage;
import me.garlenex.ui.im.cell.VoiceRecorderView;
import me.garlenex.ui.im.ui.EaseShowNormalFileActivity;
import me.garlenex.ui.im.ui.ShareLocationFragment;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest extends ChatTestBase {

    /**
     * Types the text, taps send, and lets queued main-thread work run, so the message reaches the
     * list before the next step.
     */
    private static void send(ChatFragment chat, String text) {
        type(chat, text);
        chat.getFragmentView().findViewById(R.id.edt_send).performClick();
        idle();
    }

    /**
     * One touch at (1, 1) inside the view, using the current uptime as both down time and event
     * time. The caller passes down or up separately, so a press can be held across other steps.
     */
    private static void press(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** The phone has its storage mounted, and the user lets the app use the microphone (the app asks the package manager). */
    private static void grantMicrophone() {
        // The recorder needs mounted storage for its voice file as well as the microphone
        // permission.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // The shadow grant covers runtime permission checks. The loop below also marks the
        // permission as granted in the package info, because the app reads the flags the package
        // manager reports.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (Manifest.permission.RECORD_AUDIO.equals(info.requestedPermissions[i])) {
                // requestedPermissions and requestedPermissionsFlags are parallel arrays, so the
                // granted bit is set at the same index as the permission's name.
                info.requestedPermissionsFlags[i] |= PackageInfo.REQUESTED_PERMISSION_GRANTED;
            }
        }
    }

    /**
     * Keeps only the bodies of text-type messages; every other message type adds nothing.
     */
    private List<String> texts(List<EMMessage> messages) {
        List<String> texts = new ArrayList<String>();
        for (EMMessage message : messages) {
            if (message.getType() == EMMessage.Type.TXT) {
                texts.add(text(message));
            }
        }
        return texts;
    }

    @Test
    public void sendsTextWithAnEmoji() throws Exception {
        twoAccounts();
        ChatFragment chat = openChat();
        type(chat, "Hello ");
        // The first tool opens the emoji panel, and the pause lets it appear before its cells are
        // searched.
        touch(tools(chat).get(0));
        pass(300);
        // The first emoji cell inserts its bracketed code as text, after the trailing space
        // already typed, so the field reads "Hello [Smile]".
        findAll(input(chat).getEmojiView(), SquareRelativeLayout.class).get(0).performClick();
        assertEquals("Hello [Smile]", input(chat).getEditText().getText().toString());
        chat.getFragmentView().findViewById(R.id.edt_send).performClick();
        // Both sides are checked: the peer received the bracketed text, and after a pause the
        // sender's own list shows it too.
        waitPeerGot(1);
        assertEquals("Hello [Smile]", text(peerGot().get(0)));
        pass(300);
        assertTrue(texts(messageList(chat)).contains("Hello [Smile]"));
    }

    @Test
    public void sendsAPhotoFromTheGallery() throws Exception {
        // A real 64x48 JPEG in the app's files directory, served as the only gallery photo by the
        // provider from MomentTest under the MediaStore authority.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MomentTest.MediaProvider.photos.clear();
        MomentTest.MediaProvider.photos.add(photo);
        Robolectric.setupContentProvider(MomentTest.MediaProvider.class, MediaStore.AUTHORITY);
        twoAccounts();
        ChatFragment chat = openChat();
        touch(tools(chat).get(2));
        PhotoSelectFragment pick = waitForTop(PhotoSelectFragment.class);
        pass(100);
        // Cell 0 is the camera, so index 1 is the one photo.
        SelectPhotoCell cell = findAll(pick.getFragmentView(), SelectPhotoCell.class).get(1);
        // The tick is whichever FrameLayout in the cell has a click listener.
        for (FrameLayout box : findAll(cell, FrameLayout.class)) {
            if (box.hasOnClickListeners()) {
                box.performClick();
            }
        }
        // Waits on an empty task queued behind the work the tick put on the io executor, so the
        // selection is done before send is pressed.
        ApplicationLoader.ioExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        // The send button is the second child of the bottom bar, which is in turn the content's
        // second child, following the picker's layout.
        ViewGroup content = (ViewGroup) ((ViewGroup) pick.getFragmentView()).getChildAt(0);
        ViewGroup bottomBar = (ViewGroup) content.getChildAt(1);
        bottomBar.getChildAt(1).performClick();
        waitPeerGot(1);
        EMMessage got = peerGot().get(0);
        assertEquals(EMMessage.Type.IMAGE, got.getType());
        // The peer's image body carries the gallery file's own absolute path as its remote URL.
        assertEquals(photo.getAbsolutePath(), ((EMImageMessageBody) got.getBody()).getRemoteUrl());
        // Once sent, the picker closes and the same chat fragment instance is on top again.
        assertTrue(waitForTop(ChatFragment.class) == chat);
        pass(300);
        assertEquals(1, findAll(messageList(chat), EaseChatRowImage.class).size());
    }

    @Test
    public void sendsAVoiceMessage() throws Exception {
        twoAccounts();
        grantMicrophone();
        ChatFragment chat = openChat();
        touch(tools(chat).get(1));
        pass(300);
        VoiceRecorderView recorder = findAll(chat.getFragmentView(), VoiceRecorderView.class).get(0);
        ImageView button = findAll(recorder, ImageView.class).get(0);
        // Pressing starts recording under the recorder's file name. The file is written while the
        // press is held, so it exists when the release ends the recording.
        press(button, MotionEvent.ACTION_DOWN);
        // the microphone's audio: this device has none, so the test writes what it would have recorded
        try (FileOutputStream out = new FileOutputStream(new File(PathUtil.getInstance().getVoicePath(), recorder.getVoiceFileName()))) {
            // The six characters are the AMR file header, followed by four zero bytes.
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0, 0, 0, 0});
        }
        // The button is held just over a second, so the recording counts as 1 second: the peer
        // sees length 1, and the row shows 1".
        Thread.sleep(1100);
        press(button, MotionEvent.ACTION_UP);
        waitPeerGot(1);
        EMMessage got = peerGot().get(0);
        assertEquals(EMMessage.Type.VOICE, got.getType());
        assertEquals(1, ((EMVoiceMessageBody) got.getBody()).getLength());
        pass(300);
        assertTrue(texts(messageList(chat)).contains("1\""));
    }

    @Test
    public void opensAFileThePeerSent() throws Exception {
        // A small file the peer will send to this user; the viewer later reports it as
        // application/pdf.
        File sent = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "menu.pdf");
        try (FileOutputStream out = new FileOutputStream(sent)) {
            out.write("%PDF-1.4 lunch menu".getBytes("UTF-8"));
        }
        twoAccounts();
        ChatFragment chat = openChat();
        // The peer's file message is delivered through the test server as an incoming message.
        EMServer.sendMessage(fromPeer(EMMessage.createFileSendMessage(sent.getAbsolutePath(), me)));
        pass(300);
        click(messageList(chat), "menu.pdf");
        Application app = RuntimeEnvironment.getApplication();
        // Tapping the row only records the intent to start the viewer. Robolectric does not launch
        // it, so the test builds the activity from that intent itself.
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(EaseShowNormalFileActivity.class.getName(), show.getComponent().getClassName());
        Robolectric.buildActivity(EaseShowNormalFileActivity.class, show).setup();
        idle();
        // The viewer in turn hands the file on with ACTION_VIEW and type application/pdf.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File got = new File(view.getData().getPath());
        // The viewed file is a separate copy with the same bytes, not the path the peer sent.
        assertFalse(got.equals(sent));
        assertEquals("%PDF-1.4 lunch menu", new String(Files.readAllBytes(got.toPath()), "UTF-8"));
    }

    @Test
    public void showsTheChosenBackground() throws Exception {
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
        // A 64x48 PNG added on the test server as a chat background that can be chosen.
        server.addChatBackground(picture.toByteArray());
        twoAccounts();
        ChatFragment chat = openChat();
        // The background image is the first child of the list's parent, and it stays empty until a
        // background is chosen.
        ImageView background = (ImageView) ((ViewGroup) messageList(chat).getParent()).getChildAt(0);
        assertNull(background.getDrawable());
        // Menu item 23 opens the chat settings, here and in the draft test.
        menuItem(23);
        click(waitForTop(ChatSettingActivity.class), LocaleController.getString(R.string.chat_bg));
        final ChatBackGroundActivity pick = waitForTop(ChatBackGroundActivity.class);
        // The background list fills in over time, so each poll first passes 50 ms, until two cells
        // show; the second is then picked.
        waitFor(() -> {
            pass(50);
            return findAll(pick.getFragmentView(), ChatBackCell.class).size() == 2;
        });
        findAll(pick.getFragmentView(), ChatBackCell.class).get(1).performClick();
        // Two backs leave the background list and then the chat settings, landing on the same chat
        // instance, whose background then loads.
        activity.onBackPressed();
        waitForTop(ChatSettingActivity.class);
        activity.onBackPressed();
        assertTrue(waitForTop(ChatFragment.class) == chat);
        waitFor(() -> {
            pass(50);
            return background.getDrawable() != null;
        });
    }

    @Test
    public void keepsTheTypedTextAfterAnotherScreen() throws Exception {
        twoAccounts();
        ChatFragment chat = openChat();
        // The text is typed but not sent. Going to settings and back must keep both the same
        // fragment and the field's text.
        type(chat, "see you");
        menuItem(23);
        waitForTop(ChatSettingActivity.class);
        activity.onBackPressed();
        assertTrue(waitForTop(ChatFragment.class) == chat);
        assertEquals("see you", input(chat).getEditText().getText().toString());
    }

    @Test
    public void sharesALocation() throws Exception {
        twoAccounts();
        ChatFragment chat = openChat();
        // Tool 4 opens the map screen.
        touch(tools(chat).get(4));
        ShareLocationFragment map = waitForTop(ShareLocationFragment.class);
        pass(300);
        // this device has no fix and no geocoder: there is no place to send yet
        for (ImageView view : findAll(map.getFragmentView(), ImageView.class)) {
            assertFalse(view.hasOnClickListeners() && view.isShown());
        }
        // the place the map screen hands the chat when its send button is tapped
        NotificationCenter.getInstance().postNotification(NotificationCenter.locationSelected, "51.389", "35.6892", "Tehran, Iran", "type_location_google");
        // The place is posted before the map screen closes, and the chat then sends it as a
        // location message.
        map.finishFragment();
        waitPeerGot(1);
        EMLocationMessageBody body = (EMLocationMessageBody) peerGot().get(0).getBody();
        assertEquals(35.6892, body.getLatitude(), 1e-9);
        assertEquals(51.389, body.getLongitude(), 1e-9);
        assertEquals("Tehran, Iran", body.getAddress());
        pass(300);
        assertTrue(texts(messageList(chat)).contains("Tehran, Iran"));
    }

    @Test
    public void deletesAMessage() throws Exception {
        twoAccounts();
        ChatFragment chat = openChat();
        send(chat, "first");
        send(chat, "second");
        waitPeerGot(2);
        pass(300);
        // Long-pressing the row opens its menu, and the delete entry is chosen there.
        findText(messageList(chat), "first").performLongClick();
        choose(LocaleController.getString(R.string.delete_message));
        // iHold is this side's stored messages: "first" is gone from them and from the list, while
        // "second" stays.
        assertFalse(texts(iHold()).contains("first"));
        assertTrue(texts(iHold()).contains("second"));
        assertFalse(texts(messageList(chat)).contains("first"));
        // Nothing is taken back from the peer, which still got both messages.
        assertEquals(2, peerGot().size());
    }

    @Test
    public void burnsAfterReading() throws Exception {
        twoAccounts();
        ChatFragment chat = openChat();
        // Tool 5 opens the timer choices; the "3s" label's parent takes the click.
        touch(tools(chat).get(5));
        pass(300);
        ((View) findText(chat.getFragmentView(), "3s").getParent()).performClick();
        send(chat, "my secret");
        waitPeerGot(1);
        EMMessage got = peerGot().get(0);
        String whisper = LocaleController.getString(R.string.whisper);
        // The peer sees only the whisper placeholder as text. The real content and the 3000 ms
        // timer travel in the message's attributes.
        assertEquals(whisper, text(got));
        assertTrue(got.getBooleanAttribute("type_attr_burnafterread", false));
        assertEquals("my secret", got.getStringAttribute("burn_after_content", ""));
        assertEquals(3000, got.getIntAttribute("burn_after_time", 0));

        // An incoming burn message built with the same three attributes.
        EMMessage burn = fromPeer(whisper);
        burn.setAttribute("type_attr_burnafterread", true);
        burn.setAttribute("burn_after_content", "their secret");
        burn.setAttribute("burn_after_time", 3000);
        EMServer.sendMessage(burn);
        pass(500);
        // Before it is tapped, the content stays hidden behind the placeholder.
        assertFalse(texts(messageList(chat)).contains("their secret"));
        // The row shows the placeholder and the click hint joined by a space.
        findText(messageList(chat), whisper + " " + LocaleController.getString(R.string.whisper_click)).performClick();
        idle();
        assertTrue(texts(messageList(chat)).contains("their secret"));
        // Five seconds is past the 3000 ms timer, after which the message is gone from this side's
        // store and from its list.
        pass(5000);
        for (EMMessage held : iHold()) {
            assertFalse(held.getMsgId().equals(burn.getMsgId()));
        }
        assertFalse(texts(messageList(chat)).contains("their secret"));
    }
}

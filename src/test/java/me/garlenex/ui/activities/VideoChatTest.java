package me.garlenex.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;

import me.garlenex.AppTestBase;
import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.ui.base.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoChatTest extends AppTestBase {

    /** The video chat screen, opened from the Explore tab as the user taps it, with camera and microphone allowed. */
    private <T extends BaseActivity> T videoChat(Class<T> screen) throws Exception {
        // Granted before the tap, since the screen uses camera and microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        openTab(1);
        ((View) findText(top().getFragmentView(), LocaleController.getString(R.string.video_chat)).getParent()).performClick();
        idle();
        return waitForTop(screen);
    }

    /**
     * Starts matching in the app and has the peer's phone ask for a match too, again while nobody is there (as the app
     * does); returns the pair once the app shows the peer.
     */
    private JsonArray match(VideoRandomChat chat, Peer peer, String shown) throws Exception {
        final View view = chat.getFragmentView();
        findText(view, LocaleController.getString(R.string.start_match)).performClick();
        // Waits for the searching state first, so the app's own match request is pending when the
        // peer asks.
        waitFor(() -> findText(view, LocaleController.getString(R.string.loading_people_nearby)).isShown());
        final JsonObject[] reply = new JsonObject[1];
        // The peer keeps asking until the reply has data. An array holds the reply because a
        // lambda cannot assign a local variable.
        waitFor(() -> (reply[0] = peer.call("/videochat/match")).has("data"));
        waitFor(() -> findText(view, shown) != null);
        return reply[0].getAsJsonArray("data");
    }

    @Test
    public void pairsTwoAccountsAndShowsThePeer() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "bob");
        signUp("ann@example.com");
        VideoRandomChat chat = videoChat(VideoRandomChat.class);
        // Whole years since 1 Jan 1990, worked out as of today, so the expected text stays right
        // as years pass.
        int age = Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears();
        JsonArray pair = match(chat, bob, "bob, " + age);

        // the first of the pair names the chat room both join for the call
        String channel = pair.get(0).getAsJsonObject().get("chat_username").getAsString();
        String ann = EMClient.getInstance().getCurrentUser();
        // The room is named after either of the two chat users, so both are accepted.
        assertTrue(channel.equals(ann) || channel.equals(bob.chatUser));
        // One second of main-looper time lets the app join the room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(EMServer.chatRoomMembers(channel).contains(ann));

        // no video ever comes (no RTC here): the app gives up on this peer and looks for another
        ShadowToast.reset();
        // Ten seconds of looper time are enough here for the app to stop waiting for video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ShadowToast.showedToast(LocaleController.getString(R.string.call_other_no_online)));
        assertFalse(EMServer.chatRoomMembers(channel).contains(ann));
        assertTrue(findText(chat.getFragmentView(), LocaleController.getString(R.string.loading_people_nearby)).isShown());
        // Cancelling stops matching, so no search is left running at the end of the test.
        findText(chat.getFragmentView(), LocaleController.getString(R.string.cancel)).performClick();
        idle();
    }

    @Test
    public void listsPastPeersInTheHistory() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "bob");
        signUp("ann@example.com");
        final VideoRandomChat chat = videoChat(VideoRandomChat.class);
        match(chat, bob, "bob, " + Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears());
        findText(chat.getFragmentView(), LocaleController.getString(R.string.cancel)).performClick();
        idle();

        findText(chat.getFragmentView(), LocaleController.getString(R.string.history)).performClick();
        final VideoRandomHistory history = waitForTop(VideoRandomHistory.class);
        waitFor(() -> findText(history.getFragmentView(), "bob") != null);
        String shown = texts(history.getFragmentView());
        assertTrue(shown.contains("Tehran"));
        // the chat was today: its time of day shows, not a date
        assertTrue(shown, java.util.regex.Pattern.compile("\\d\\d:\\d\\d [AP]M").matcher(shown).find());
        // The server kept exactly one history item on the peer's side.
        assertEquals(1, bob.call("/videochat/history").getAsJsonObject("data").getAsJsonArray("items").size());
    }

    @Test
    public void theFirstVideoChatClosesWhenNoMemberHasAVideo() throws Exception {
        // With this config set to 1, the first video chat opens FirstMatchFragment instead of the
        // random chat.
        server.setConfig("open_video_chat_meilihui", 1);
        setDeviceLocation(35.70, 51.41);
        signUp("ann@example.com");
        // Waits until the app has fetched the config; before that, the tap would open the normal
        // screen.
        waitFor(() -> ApplicationLoader.getConfig("open_video_chat_meilihui") == 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        openTab(1);
        ((View) findText(top().getFragmentView(), LocaleController.getString(R.string.video_chat)).getParent()).performClick();
        // (the server's answer is handled once the app's main thread runs)
        assertTrue(top() instanceof FirstMatchFragment);
        // With no member video on the server, the app goes back to the tabs.
        waitForTop(TabActivity.class);
    }

    @Test
    public void theFirstVideoChatPlaysAMembersVideo() throws Exception {
        // the service sends a new user's first video chat to a member's video
        server.setConfig("open_video_chat_meilihui", 1);
        Peer bob = Peer.signUp(server, "bob@example.com", "bob");
        // The uploaded bytes are not a real video; only the URL is checked.
        String video = bob.uploadVideo("hello.mp4", new byte[]{1, 2, 3});
        // A moment of mtype 2 whose content carries the URL is what makes this member's video
        // available.
        bob.call("/moment/create", "mtype", "2", "mcontent", "{\"url\":\"" + video + "\",\"pic\":\"\",\"width\":640,\"height\":360}");
        setDeviceLocation(35.70, 51.41);
        signUp("ann@example.com");
        waitFor(() -> ApplicationLoader.getConfig("open_video_chat_meilihui") == 1);
        final FirstMatchFragment first = videoChat(FirstMatchFragment.class);
        int age = Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears();
        waitFor(() -> findText(first.getFragmentView(), "bob") != null);
        assertTrue(texts(first.getFragmentView()).contains(LocaleController.getString(R.string.age_and_city, age, "Tehran")));

        // after the ringing the match's video plays
        pass(5000);
        VideoView player = findAll(first.getFragmentView(), VideoView.class).get(0);
        assertEquals(video, shadowOf(player).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        // at its end the app offers the match's app on the market
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        idle();
        click(dialogView(), LocaleController.getString(R.string.download));
        assertEquals("market://details?id=com.naodui.zh",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}

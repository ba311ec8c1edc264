/*
 * Tests voice and video calls between two accounts over the test IM server. The peer's phone is
 * simulated by call messages from ChatMessage.buildCallMessage that are sent as if from the peer.
 * A null status places a call, and ANSWER and HUNGUP follow it. The tests check the screen on top,
 * whether CallManager reports a call in progress, and the command messages the app sends the peer.
 * The last test first shows that a non-member is sent to the purchase screen, then marks the
 * account as paying on the server and signs in again before calling.
 */
package me.garlenex.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.activities.PurchaseFragment;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.base.ActionBarMenuItem;
import me.garlenex.ui.im.model.VideoStatus;
import me.garlenex.ui.im.ui.CallFragment;
import me.garlenex.ui.im.ui.VideoCallFragment;
import me.garlenex.ui.im.ui.VoiceCallFragment;

@RunWith(RobolectricTestRunner.class)
public class CallTest extends ChatTestBase {

    /** What the peer's phone sends about a voice call to me: null when it places it (CallManager.makeVoiceCall there). */
    private EMMessage voiceCallFromPeer(VideoStatus.Status status) {
        return callFromPeer(status, VideoStatus.ChatType.VOICE);
    }

    /**
     * Built as a message to me and then re-addressed: setFrom makes the peer the sender, and the
     * f_ attributes give the peer's uid, the nick bob and an empty avatar.
     */
    private EMMessage callFromPeer(VideoStatus.Status status, VideoStatus.ChatType type) {
        EMMessage invite = ChatMessage.buildCallMessage(me, status, type).getEMMessage();
        invite.setFrom(peer);
        invite.setAttribute("f_uid", peerUid);
        invite.setAttribute("f_nick", "bob");
        invite.setAttribute("f_avatar", "");
        return invite;
    }

    @Test
    public void anIncomingVoiceCallRingsAndIsHungUp() throws Exception {
        twoAccounts();
        EMServer.sendMessage(voiceCallFromPeer(null));
        waitFor(() -> {
            pass(100);
            return top() instanceof VoiceCallFragment;
        });
        final VoiceCallFragment call = (VoiceCallFragment) top();
        // The peer's nick, bob, shows once the call screen has loaded the caller.
        waitFor(() -> texts(call.getFragmentView()).contains("bob"));
        assertTrue(CallManager.getInstance().isChating());

        click(call, LocaleController.getString(R.string.hangup));
        waitForTop(TabActivity.class);
        assertFalse(CallManager.getInstance().isChating());
        // The app's reply is the last message waiting for the peer: hanging up before answering
        // must send a CMD with REJECTED status and VOICE type.
        List<EMMessage> toPeer = EMServer.waitingFor(peer);
        EMMessage answer = toPeer.get(toPeer.size() - 1);
        assertEquals(EMMessage.Type.CMD, answer.getType());
        assertEquals(VideoStatus.Status.REJECTED.id, answer.getIntAttribute("chat_status", -1));
        assertEquals(VideoStatus.ChatType.VOICE.id, answer.getIntAttribute("chat_type", -1));
        List<EMMessage> held = iHold();
        // My side must also keep a record of the call, flagged with type_attr_voicecall.
        assertTrue(held.get(held.size() - 1).getBooleanAttribute("type_attr_voicecall", false));
    }

    @Test
    public void theCallScreenClosesWhenThePeerHangsUp() throws Exception {
        twoAccounts();
        EMServer.sendMessage(voiceCallFromPeer(null));
        waitFor(() -> {
            pass(100);
            return top() instanceof VoiceCallFragment;
        });
        EMServer.sendMessage(voiceCallFromPeer(VideoStatus.Status.HUNGUP));
        waitFor(() -> {
            pass(100);
            return top() instanceof TabActivity;
        });
        assertFalse(CallManager.getInstance().isChating());
        // When the peer hangs up, the app must send nothing back, so nothing waits for the peer.
        assertTrue(EMServer.waitingFor(peer).isEmpty());
    }

    /** Waits until the tabs have loaded the account (the Explore tab counts its video chats). */
    private void accountLoaded() throws Exception {
        // After a fixed pass, the account counts as loaded only when tab 1 shows the video-match
        // tip with a count of 0.
        pass(2000);
        openTab(1);
        waitFor(() -> findText(top().getFragmentView(), LocaleController.getString(R.string.tip_video_match, 0)) != null);
    }

    /** Picks a call from the chat's call menu. */
    private void callFromMenu(int label) {
        menuItem(0);
        // The call menu's popup is found by scanning the whole window for ActionBarMenuItem views;
        // only one whose popup is showing gets the click on the labelled entry.
        for (ActionBarMenuItem item : findAll(activity.getWindow().getDecorView(), ActionBarMenuItem.class)) {
            if (item.isShowing()) {
                // The click is sent to the parent of the popup's first item, whose subtree holds
                // every label.
                click((View) item.getItemList().get(0).getParent(), LocaleController.getString(label));
            }
        }
    }

    /** Calls the peer from the chat; the peer gets the call, answers and hangs up. */
    private void callAnsweredAndHungUp(ChatFragment chat, int label, Class<? extends CallFragment> screen, VideoStatus.ChatType type)
            throws Exception {
        callFromMenu(label);
        final CallFragment call = waitForTop(screen);
        waitFor(() -> texts(call.getFragmentView()).contains("bob"));
        List<EMMessage> toPeer = EMServer.waitingFor(peer);
        // The last message to the peer must be a CALLING command of the chosen call type.
        assertEquals(type.id, toPeer.get(toPeer.size() - 1).getIntAttribute("chat_type", -1));
        assertEquals(VideoStatus.Status.CALLING.id, toPeer.get(toPeer.size() - 1).getIntAttribute("chat_status", -1));

        EMServer.sendMessage(callFromPeer(VideoStatus.Status.ANSWER, type));
        // The connecting text must show after the peer answers.
        waitFor(() -> findText(call.getFragmentView(), LocaleController.getString(R.string.connecting)) != null);
        EMServer.sendMessage(callFromPeer(VideoStatus.Status.HUNGUP, type));
        waitFor(() -> {
            pass(100);
            // After the peer hangs up, the chat from which the call was placed must be on top
            // again.
            return top() == chat;
        });
        assertFalse(CallManager.getInstance().isChating());
    }

    @Test
    public void aPayingMemberCallsThePeerByVoiceAndVideo() throws Exception {
        twoAccounts();
        accountLoaded();
        // no membership: a call opens the purchase screen
        openChat();
        // Without membership the voice call opens the purchase screen; it and then the chat are
        // closed before the account is changed.
        callFromMenu(R.string.voice_chat);
        waitForTop(PurchaseFragment.class).finishFragment();
        top().finishFragment();

        // the test makes the account paying; the app reads it as it signs in again
        server.setStar("alice@garlenex.test", 1);
        signOut();
        signInWithPassword("alice@garlenex.test");
        accountLoaded();
        ChatFragment chat = openChat();
        // Voice and then video, both placed from the same chat, each answered and hung up by the
        // peer.
        callAnsweredAndHungUp(chat, R.string.voice_chat, VoiceCallFragment.class, VideoStatus.ChatType.VOICE);
        callAnsweredAndHungUp(chat, R.string.video_chat, VideoCallFragment.class, VideoStatus.ChatType.VIDEO);
    }
}

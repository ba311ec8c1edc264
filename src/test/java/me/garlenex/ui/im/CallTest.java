package me.garlenex.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.im.model.VideoStatus;
import me.garlenex.ui.im.ui.VoiceCallFragment;

@RunWith(RobolectricTestRunner.class)
public class CallTest extends ChatTestBase {

    /** What the peer's phone sends about a voice call to me: null when it places it (CallManager.makeVoiceCall there). */
    private EMMessage voiceCallFromPeer(VideoStatus.Status status) {
        EMMessage invite = ChatMessage.buildCallMessage(me, status, VideoStatus.ChatType.VOICE).getEMMessage();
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
        waitFor(() -> texts(call.getFragmentView()).contains("bob"));
        assertTrue(CallManager.getInstance().isChating());

        click(call, LocaleController.getString(R.string.hangup));
        waitForTop(TabActivity.class);
        assertFalse(CallManager.getInstance().isChating());
        List<EMMessage> toPeer = EMServer.waitingFor(peer);
        EMMessage answer = toPeer.get(toPeer.size() - 1);
        assertEquals(EMMessage.Type.CMD, answer.getType());
        assertEquals(VideoStatus.Status.REJECTED.id, answer.getIntAttribute("chat_status", -1));
        assertEquals(VideoStatus.ChatType.VOICE.id, answer.getIntAttribute("chat_type", -1));
        List<EMMessage> held = iHold();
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
        assertTrue(EMServer.waitingFor(peer).isEmpty());
    }
}

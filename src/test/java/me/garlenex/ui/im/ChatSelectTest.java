/*
 * Checks forwarding: a message from bob is long-pressed in his chat, Forward is chosen, and carol
 * is picked from the chat list and confirmed. Carol's greeting, sent first, gives me a
 * conversation with her, so she is listed next to bob. The forwarded text must reach carol as a
 * message from me. The app must then open carol's chat showing both her greeting and the forwarded
 * text.
 */
package me.garlenex.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.activities.ChatSelectActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatSelectTest extends ChatTestBase {

    @Test
    public void forwardsAMessageToAChosenChat() throws Exception {
        twoAccounts();
        Peer carol = Peer.signUp(server, "carol@garlenex.test", "carol");
        EMMessage hello = EMMessage.createTxtSendMessage("hi from carol", me);
        hello.setFrom(carol.chatUser);
        hello.setAttribute("f_uid", carol.uid);
        hello.setAttribute("f_nick", "carol");
        hello.setAttribute("f_avatar", "");
        EMServer.sendMessage(hello);

        ChatFragment chat = openChat();
        EMServer.sendMessage(fromPeer("meet at noon"));
        // The pause lets the new message be drawn in the list before it is looked up by text.
        pass(300);
        findText(messageList(chat), "meet at noon").performLongClick();
        choose(LocaleController.getString(R.string.forward));
        final ChatSelectActivity select = waitForTop(ChatSelectActivity.class);
        waitFor(() -> {
            pass(100);
            return findText(select.getFragmentView(), "carol") != null;
        });
        assertTrue(texts(select.getFragmentView()).contains("bob"));
        click(select, "carol");
        findText(dialogView(), LocaleController.getString(R.string.yes)).performClick();
        idle();
        List<EMMessage> got = EMServer.messagesOf(carol.chatUser, me);
        // There must be two messages between carol and me: her greeting, then the forward from me
        // at index 1.
        assertEquals(2, got.size());
        assertEquals(me, got.get(1).getFrom());
        assertEquals("meet at noon", text(got.get(1)));
        waitFor(() -> {
            pass(100);
            // A chat on top that is not bob's can only be carol's here.
            return top() instanceof ChatFragment && top() != chat;
        });
        ChatFragment carolChat = (ChatFragment) top();
        pass(300);
        assertTrue(texts(messageList(carolChat)).contains("meet at noon"));
        assertTrue(texts(messageList(carolChat)).contains("hi from carol"));
    }
}

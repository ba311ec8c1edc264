package me.garlenex.ui.im;


import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;
import java.util.concurrent.Callable;

import me.garlenex.AppTestBase;
import me.garlenex.UserSession;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.im.view.ChatInput;
import me.garlenex.ui.im.view.ChatToolView;

/** Two accounts signed up through the app: a peer, signed out again, and me, signed in. */
public abstract class ChatTestBase extends AppTestBase {

    protected String peer;
    protected int peerUid;
    protected String me;

    /** Signs the peer up and out through the app's screens, then signs me up. */
    protected void twoAccounts() throws Exception {
        signUp("bob@garlenex.test");
        peer = UserSession.getCurrentUserIM().imUsername;
        peerUid = UserSession.getCurrentUser().userId;
        signOut();
        signUp("alice@garlenex.test");
        me = UserSession.getCurrentUserIM().imUsername;
    }


    /** Opens the chat with the peer as a profile does. */
    protected ChatFragment openChat() throws Exception {
        top().presentFragment(ChatFragment.instance(new UserInfo(peer)));
        ChatFragment chat = waitForTop(ChatFragment.class);
        pass(100);
        return chat;
    }

    /** The chat's tool buttons: emoji, voice, photo, camera, location, burn after reading, gift. */
    protected static List<ChatToolView.MImageView> tools(ChatFragment chat) {
        return findAll(chat.getFragmentView(), ChatToolView.MImageView.class);
    }

    protected static ChatInput input(ChatFragment chat) {
        return findAll(chat.getFragmentView(), ChatInput.class).get(0);
    }

    /** Types into the chat's input, the cursor after the text. */
    protected static void type(ChatFragment chat, String text) {
        EditText edit = input(chat).getEditText();
        edit.setText(text);
        // The cursor is put at the end, where typing would leave it.
        edit.setSelection(text.length());
    }

    protected static ListView messageList(ChatFragment chat) {
        return findAll(chat.getFragmentView(), ListView.class).get(0);
    }

    /** The messages that reached the peer from me. */
    protected List<EMMessage> peerGot() {
        // The argument order matters: this is the peer's copy of messages from me. iHold swaps the
        // order.
        return EMServer.messagesOf(peer, me);
    }

    protected void waitPeerGot(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least the count, so extra messages don't stall the wait.
                return peerGot().size() >= count;
            }
        });
    }

    /** What the peer's phone sends me: a text with its sender's details. */
    protected EMMessage fromPeer(String text) {
        return fromPeer(EMMessage.createTxtSendMessage(text, me));
    }

    /** A message the peer's phone sends me (a file, a picture), with its sender's details. */
    protected EMMessage fromPeer(EMMessage message) {
        // The same sender details as the call messages, so rows and titles show "bob".
        message.setFrom(peer);
        message.setAttribute("f_uid", peerUid);
        message.setAttribute("f_nick", "bob");
        message.setAttribute("f_avatar", "");
        return message;
    }

    /** The messages I hold with the peer. */
    protected List<EMMessage> iHold() {
        return EMServer.messagesOf(me, peer);
    }

    /** Clicks the item of the choice dialog on top that shows the text. */
    protected static void choose(String item) {
        ((View) findText(dialogView(), item).getParent()).performClick();
        idle();
    }

    protected static String text(EMMessage message) {
        // Only for text messages; any other body fails the cast.
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }
}

/*
 * Robolectric tests of what a shared note in a chat opens. share builds the chat message a note
 * share is sent as. openSharedNote taps that message in the only chat and returns the notes
 * screen. A note the current account wrote opens on page 0 as a MyNotesCell, where a long press
 * and Delete remove it on the server. A note written by the other account and picked up by this
 * one opens on page 1 as a PickNoteCell. shown waits for and returns the cell that holds a given
 * text.
 */
package me.garlenex.ui.note;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import me.garlenex.AppTestBase;
import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.im.cell.ChatDialogCell;
import me.garlenex.ui.note.activity.NoteActivity2;
import me.garlenex.ui.note.cell.MyNotesCell;
import me.garlenex.ui.note.cell.PickNoteCell;

@RunWith(RobolectricTestRunner.class)
public class NoteTest extends AppTestBase {



    /**
     * A text message marked as a custom note share; share_content is JSON built by string joining,
     * so content must hold no quote or backslash. Example: uid 7 and "Hi" give
     * {"type":6,"uid":7,"content":"Hi"}.
     */
    static EMMessage share(String from, String to, int uid, String content) {
        EMMessage share = EMMessage.createTxtSendMessage(content, to);
        // The sender is set explicitly because the second test injects the message on the peer's
        // behalf.
        share.setFrom(from);
        share.setAttribute("flag_attr_custom", true);
        share.setAttribute("flag_attr_share", true);
        share.setAttribute("share_content", "{\"type\":6,\"uid\":" + uid + ",\"content\":\"" + content + "\"}");
        return share;
    }

    /** Chats tab, the one chat, the shared note in it: the notes screen it opens. */
    NoteActivity2 openSharedNote(String content) throws Exception {
        openTab(2);
        waitFor(() -> {
            pass(100);
            return !findAll(top().getFragmentView(), ChatDialogCell.class).isEmpty();
        });
        // Opens the first chat row; each test has exactly one chat.
        findAll(top().getFragmentView(), ChatDialogCell.class).get(0).performClick();
        ChatFragment chat = waitForTop(ChatFragment.class);
        pass(100);
        // The message row holding the note text is clicked, not the text view itself.
        rowOf(findText(chat.getFragmentView(), content)).performClick();
        return waitForTop(NoteActivity2.class);
    }

    static <T extends View> T shown(NoteActivity2 notes, Class<T> cell, String content) throws Exception {
        // Polls until a cell of the given class contains the text, then looks again to return it;
        // the AssertionError is reached only if the cell is gone by then.
        waitFor(() -> {
            pass(100);
            for (T view : findAll(notes.getFragmentView(), cell)) {
                if (texts(view).contains(content)) return true;
            }
            return false;
        });
        for (T view : findAll(notes.getFragmentView(), cell)) {
            if (texts(view).contains(content)) return view;
        }
        throw new AssertionError(content);
    }

    @Test
    public void myOwnSharedNoteOpensMyNotesWhereALongPressRemovesIt() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "Bobby");
        signUp("ann@example.com");
        String cookie = cookie();
        Peer.call(server, cookie, "/note/add", "content", "Who likes jazz?", "color", "2");
        // The share goes out from this account's own client, with its own uid, so the note counts
        // as this account's.
        EMClient.getInstance().chatManager().sendMessage(share(UserSession.getCurrentUserIM().imUsername, bob.chatUser,
                UserSession.getCurrentUser().userId, "Who likes jazz?"));
        pass(100);

        NoteActivity2 notes = openSharedNote("Who likes jazz?");
        // An own note opens on the first page.
        assertEquals(0, findAll(notes.getFragmentView(), ViewPager.class).get(0).getCurrentItem());
        shown(notes, MyNotesCell.class, "Who likes jazz?").performLongClick();
        findText(dialogView(), LocaleController.getString(R.string.delete)).performClick();
        // Deletion is checked on the server: the note list must become empty.
        waitFor(() -> Peer.call(server, cookie, "/note/list").getAsJsonArray("data").size() == 0);
    }

    @Test
    public void aNoteSharedByAnotherOpensTheNotesIPicked() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "Bobby");
        bob.call("/note/add", "content", "Coffee at noon?", "color", "2");
        signUp("ann@example.com");
        // The peer's only note; picking it up by its id puts it among this account's picked notes.
        int id = bob.call("/note/list").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
        Peer.call(server, cookie(), "/note/pickup", "id", String.valueOf(id));
        // Delivered as if sent by the peer, carrying the peer's uid.
        EMServer.sendMessage(share(bob.chatUser, UserSession.getCurrentUserIM().imUsername, bob.uid, "Coffee at noon?"));

        NoteActivity2 notes = openSharedNote("Coffee at noon?");
        // A picked note opens on the second page.
        assertEquals(1, findAll(notes.getFragmentView(), ViewPager.class).get(0).getCurrentItem());
        shown(notes, PickNoteCell.class, "Coffee at noon?");
    }
}

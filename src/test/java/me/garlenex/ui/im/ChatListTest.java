package me.garlenex.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.im.cell.ChatDialogCell;
import me.garlenex.ui.im.view.EaseConversationList;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest extends ChatTestBase {

    /** The rows of the chats tab. */
    private List<ChatDialogCell> rows() {
        // The first conversation list inside the tab on top.
        return findAll(findAll(top().getFragmentView(), EaseConversationList.class).get(0), ChatDialogCell.class);
    }

    /** The row of the chats tab titled with the peer's nickname, once it shows. */
    private ChatDialogCell peerRow() throws Exception {
        waitFor(() -> {
            pass(100);
            return peerRowNow() != null;
        });
        return peerRowNow();
    }

    private ChatDialogCell peerRowNow() {
        for (ChatDialogCell row : rows()) {
            // The title is a CharSequence, so it is compared by content.
            if ("bob".contentEquals(row.getTitleView().getText())) {
                return row;
            }
        }
        return null;
    }

    /** The unread count a row shows, or null when it shows none. */
    private static String unread(ChatDialogCell row) {
        for (TextView view : findAll(row, TextView.class)) {
            // Only a visible, all-digit text counts, so a hidden badge reads as no count.
            if (view.isShown() && view.getText().toString().matches("\\d+")) {
                return view.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void aMessageFromAnotherAccountShowsWithItsUnreadCount() throws Exception {
        twoAccounts();
        openTab(2);
        // the tab's first loads are done: the messages come while it shows
        pass(6000);
        settle();
        EMServer.sendMessage(fromPeer("are you there?"));
        EMServer.sendMessage(fromPeer("see you at six"));
        ChatDialogCell row = peerRow();
        // Two unread messages give "2", and the row previews the latest one.
        assertEquals("2", unread(row));
        assertTrue(texts(row).contains("see you at six"));

        row.performClick();
        ChatFragment chat = waitForTop(ChatFragment.class);
        pass(300);
        assertTrue(texts(messageList(chat)).contains("are you there?"));
        chat.finishFragment();
        waitForTop(TabActivity.class);
        // read now: the row shows no count
        waitFor(() -> {
            pass(100);
            ChatDialogCell read = peerRowNow();
            return read != null && unread(read) == null;
        });
    }

    @Test
    public void marksAChatRead() throws Exception {
        twoAccounts();
        openTab(2);
        EMServer.sendMessage(fromPeer("ping"));
        peerRow().performLongClick();
        choose(LocaleController.getString(R.string.set_readed));
        pass(100);
        assertNull(unread(peerRow()));
        for (EMMessage held : iHold()) {
            assertFalse(held.isUnread());
        }
    }

    @Test
    public void deletesAConversation() throws Exception {
        twoAccounts();
        openTab(2);
        EMServer.sendMessage(fromPeer("hello alice"));
        peerRow().performLongClick();
        choose(LocaleController.getString(R.string.delete_friend));
        findText(dialogView(), LocaleController.getString(R.string.yes)).performClick();
        pass(300);
        assertNull(peerRowNow());
        assertTrue(iHold().isEmpty());
    }
}

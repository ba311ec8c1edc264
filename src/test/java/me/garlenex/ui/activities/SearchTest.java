/*
 * Checks chat search end to end. A peer sends the signed-in user a text message through the chat
 * server, and the user opens search from the tab screen's search bar and types a query. The test
 * expects exactly one matching chat row, and clicking it must open the chat with that peer.
 */
package me.garlenex.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.garlenex.AppTestBase;
import me.garlenex.Peer;
import me.garlenex.UserSession;
import me.garlenex.ui.cells.Search_ChatsCell;
import me.garlenex.ui.components.SearchBar;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {


    @Test
    public void findsTheChatThatSaidTheWordsAndOpensIt() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "Bobby");
        TabActivity tabs = signUp("ann@example.com");
        // The message is addressed to the user's chat name and carries the sender's uid, nickname
        // and empty avatar as attributes; the row must later show that nickname.
        EMMessage message = EMMessage.createTxtSendMessage("Lunch at noon?", UserSession.getCurrentUserIM().imUsername);
        message.setFrom(bob.chatUser);
        message.setAttribute("f_uid", bob.uid);
        message.setAttribute("f_nick", "Bobby");
        message.setAttribute("f_avatar", "");
        EMServer.sendMessage(message);
        openTab(2);
        findAll(tabs.getFragmentView(), SearchBar.class).get(0).performClick();
        SearchActivity search = waitForTop(SearchActivity.class);
        // The query is upper case while the message is not, so a match shows that the search
        // ignores case.
        findAll(search.getActionBar(), EditText.class).get(0).setText("LUNCH");
        pass(100);

        List<Search_ChatsCell> chats = findAll(search.getFragmentView(), Search_ChatsCell.class);
        assertEquals(1, chats.size());
        // The row's texts read the nickname first, then the message, each ending in a newline.
        assertEquals("Bobby\nLunch at noon?\n", texts(chats.get(0)));
        chats.get(0).performClick();
        ChatFragment chat = waitForTop(ChatFragment.class);
        assertEquals(bob.chatUser, chat.getChatUnit().getId());
    }
}

/*
 * Robolectric tests of the profile panel that slides up when another user is found through search.
 * Each test signs up a second account and opens its profile by that account's display name. The
 * first test sends a greeting from the profile and checks the message the peer receives. The
 * second sends a gift and checks that the gift is counted on the peer's side and that the chat
 * with the peer opens. The third reports and blocks the peer from the panel, then unblocks it from
 * the block list in settings, checking each step through the peer's /user/profile flag.
 */
package me.garlenex.ui.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.garlenex.AppTestBase;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.activities.SearchActivity;
import me.garlenex.ui.activities.Setting.BlockListActivity;
import me.garlenex.ui.activities.Setting.SettingsFragment;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.cells.SearchMoreCell;
import me.garlenex.ui.cells.Search_FriendsCell;
import me.garlenex.ui.components.SearchBar;

@RunWith(RobolectricTestRunner.class)
public class ProfilePanelTest extends AppTestBase {


    /** Chat tab, search, "search users" for the key, then the found user: the profile panel slides up. */
    VerticalLayout openProfileBySearch(TabActivity tabs, String key) throws Exception {
        // The search results and the profile arrive later, so each step polls. The key must be the
        // display name, because the final wait looks for it in the panel text.
        openTab(2);
        findAll(tabs.getFragmentView(), SearchBar.class).get(0).performClick();
        final SearchActivity search = waitForTop(SearchActivity.class);
        findAll(search.getActionBar(), EditText.class).get(0).setText(key);
        pass(100);
        findAll(search.getFragmentView(), SearchMoreCell.class).get(0).performClick();
        waitFor(() -> {
            pass(20);
            return !findAll(search.getFragmentView(), Search_FriendsCell.class).isEmpty();
        });
        findAll(search.getFragmentView(), Search_FriendsCell.class).get(0).performClick();
        // The panel is the activity's VerticalLayout, shown once a found user is clicked.
        final VerticalLayout panel = activity.getVerticalLayout();
        waitFor(() -> {
            pass(100);
            return texts(panel).contains(key);
        });
        return panel;
    }

    @Test
    public void seesAnotherProfileAndSaysHi() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "Bobby");
        TabActivity tabs = signUp("ann@example.com");
        VerticalLayout panel = openProfileBySearch(tabs, "Bobby");
        // The name is followed by ", " in the panel; the full panel text is the failure message.
        assertTrue(texts(panel), texts(panel).contains("Bobby, "));
        touch(image(panel, R.mipmap.ic_profile_sayhi));
        // the say-hi dialog: its own title and a plain text field
        assertEquals(getString(R.string.say_hi) + "\n" + getString(R.string.no) + "\n" + getString(R.string.ok) + "\n", texts(dialogView()));
        EditText field = findAll(dialogView(), EditText.class).get(0);
        // Masks the password variation bit (0x80): any input type with it set, such as a password
        // field, fails the check.
        assertEquals(0, field.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
        field.setText("Hi Bob");
        findText(dialogView(), getString(R.string.ok)).performClick();
        String me = UserSession.getCurrentUserIM().imUsername;
        // The greeting lands in the peer's message list some time later; the first one must carry
        // the typed text and the flag attribute "sayhi", and a missing attribute yields "" and
        // fails.
        waitFor(() -> !EMServer.messagesOf(bob.chatUser, me).isEmpty());
        List<EMMessage> got = EMServer.messagesOf(bob.chatUser, me);
        assertEquals("Hi Bob", ((EMTextMessageBody) got.get(0).getBody()).getMessage());
        assertEquals("sayhi", got.get(0).getStringAttribute("flag", ""));
    }

    @Test
    public void sendsAGiftFromTheProfileAndOpensItsChat() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "Bobby");
        TabActivity tabs = signUp("ann@example.com");
        // The account buys coins_100 before the profile and its gift dialog are opened.
        Peer.buy(server, cookie(), 1, "coins_100");
        VerticalLayout panel = openProfileBySearch(tabs, "Bobby");
        touch(image(panel, R.mipmap.ic_profile_gift));
        pass(1000);
        // The gift list is loaded into the dialog only after a pause, so the test waits for "Rose"
        // before picking it and pressing the give button.
        waitFor(() -> findText(dialogView(), "Rose") != null);
        click(dialogView(), "Rose");
        pass(300);
        click(dialogView(), getString(R.string.gave));
        // The peer's received-gift total must reach exactly 1.
        waitFor(() -> bob.call("/gift/received").getAsJsonObject("data").get("total").getAsInt() == 1);
        String me = UserSession.getCurrentUserIM().imUsername;
        waitFor(() -> !EMServer.messagesOf(bob.chatUser, me).isEmpty());
        // The message the peer receives must be marked as a gift; a missing attribute reads false.
        assertTrue(EMServer.messagesOf(bob.chatUser, me).get(0).getBooleanAttribute("type_attr_gift", false));
        // After the gift, the chat with the peer is on top.
        assertEquals(bob.chatUser, waitForTop(ChatFragment.class).getChatUnit().getId());
    }

    @Test
    public void reportsAndBlocksFromTheProfileThenUnblocksInSettings() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "Bobby");
        TabActivity tabs = signUp("ann@example.com");
        // This account's user id, used as the uid when the peer reads this account's profile
        // below.
        int me = UserSession.getCurrentUser().userId;
        VerticalLayout panel = openProfileBySearch(tabs, "Bobby");
        image(panel, R.mipmap.ic_profile_more).performClick();
        // Report, then the reason row; the server's last report on the peer must end with ":
        // Harassment".
        rowOf(findText(dialogView(), getString(R.string.report_him))).performClick();
        rowOf(findText(dialogView(), "Harassment")).performClick();
        pass(600);
        // String.valueOf turns a missing report into "null", so the wait keeps polling instead of
        // throwing.
        waitFor(() -> String.valueOf(server.lastReportOf("user", bob.uid)).endsWith(": Harassment"));
        image(panel, R.mipmap.ic_profile_more).performClick();
        rowOf(findText(dialogView(), getString(R.string.block_him))).performClick();
        findText(dialogView(), getString(R.string.yes)).performClick();
        // Blocking is confirmed with Yes; the wait ends when the peer's profile read of this
        // account reports in_blacklist true.
        waitFor(() -> bob.call("/user/profile", "uid", String.valueOf(me)).getAsJsonObject("data").get("in_blacklist").getAsBoolean());

        // Hides the panel and closes the fragment on top before switching tab, so the settings row
        // is reached from the tab screen.
        panel.hide(true);
        top().finishFragment(false);
        openTab(4);
        pass(100);
        rowOf(findText(tabs.getFragmentView(), getString(R.string.settings))).performClick();
        SettingsFragment settings = waitForTop(SettingsFragment.class);
        cell(settings.getFragmentView(), getString(R.string.block_list)).performClick();
        final BlockListActivity blocked = waitForTop(BlockListActivity.class);
        waitFor(() -> {
            pass(20);
            return findText(blocked.getFragmentView(), "Bobby") != null;
        });
        // Clicking the blocked row and confirming unblocks; the server flag must turn false, then
        // the row must leave the list.
        rowOf(findText(blocked.getFragmentView(), "Bobby")).performClick();
        findText(dialogView(), getString(R.string.yes)).performClick();
        waitFor(() -> !bob.call("/user/profile", "uid", String.valueOf(me)).getAsJsonObject("data").get("in_blacklist").getAsBoolean());
        waitFor(() -> {
            pass(20);
            return findText(blocked.getFragmentView(), "Bobby") == null;
        });
    }



    /**
     * Shorthand for LocaleController.getString, used to compare the screen with localized texts.
     */
    static String getString(int id) {
        return me.garlenex.LocaleController.getString(id);
    }
}

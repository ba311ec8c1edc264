/*
 * Robolectric tests of group chats, each checked both on screen and against the groups the IM
 * server lists for this account. In the first test the owner makes a group out of a one-to-one
 * chat, renames it and removes the member, and the app server's /group/list must agree. In the
 * second, a member who is not the owner is refused a rename and then leaves the group. In the
 * third, a member whom the owner removes on the IM server side is sent back to the tab screen with
 * a toast. myGroups and groupSettings serve all three; openBobsGroup has the other account create
 * the group, then opens it from the chats tab.
 */
package me.garlenex.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.activities.ChatSelectActivity;
import me.garlenex.ui.activities.ChatSettingActivity;
import me.garlenex.ui.activities.GroupChatSettingFragment;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.im.cell.GroupInfoCell;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest extends ChatTestBase {

    /** The groups I am in, as the IM server holds them. */
    private static List<EMGroup> myGroups() throws Exception {
        // Asks the server on every call, so each assertion sees the state after the action before
        // it; each test makes one group, so index 0 is that group.
        return EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
    }

    /** The group settings of the group chat on top, once its members show. */
    private GroupChatSettingFragment groupSettings() throws Exception {
        // After menu item 21, the settings fragment must come on top and must list the member text
        // "bob" before it is returned, so callers never act on a half-loaded member list.
        menuItem(21);
        final GroupChatSettingFragment settings = waitForTop(GroupChatSettingFragment.class);
        waitFor(() -> findText(settings.getFragmentView(), "bob") != null);
        return settings;
    }

    @Test
    public void ownerRenamesTheGroupAndRemovesAMember() throws Exception {
        twoAccounts();
        final ChatFragment chat = openChat();
        type(chat, "shall we make a group?");
        chat.getFragmentView().findViewById(R.id.edt_send).performClick();
        // Waits until the peer has received this one message before the chat settings are opened.
        waitPeerGot(1);
        menuItem(23);
        click(waitForTop(ChatSettingActivity.class), LocaleController.getString(R.string.add_friends));
        ChatSelectActivity select = waitForTop(ChatSelectActivity.class);
        pass(100);
        // The contact picker must list exactly one entry, the peer, each entry ending in a
        // newline.
        assertEquals("bob\n", texts(select.getFragmentView()));
        menuItem(1);
        waitFor(() -> {
            pass(100);
            // Both the old and the new chat are ChatFragments, so only the identity check tells
            // that the new group chat is now on top.
            return top() instanceof ChatFragment && top() != chat;
        });
        // The creator becomes owner and the picked peer a member.
        EMGroup group = myGroups().get(0);
        assertTrue(group.getMembers().contains(peer));
        assertEquals(me, group.getOwner());

        final GroupChatSettingFragment settings = groupSettings();
        click(settings, group.getGroupName());
        // The rename dialog's first EditText takes the new name; after OK the test waits for the
        // settings view, then checks the server copy.
        findAll(dialogView(), EditText.class).get(0).setText("Weekend");
        findText(dialogView(), LocaleController.getString(R.string.ok)).performClick();
        waitFor(() -> texts(settings.getFragmentView()).contains("Weekend"));
        assertEquals("Weekend", myGroups().get(0).getGroupName());

        View bob = findText(settings.getFragmentView(), "bob");
        // The text view sits inside the member row, and the click is handled by the enclosing
        // GroupInfoCell, so the loop climbs parents until it reaches one; with no such ancestor
        // getParent reaches null and the loop throws.
        while (!(bob instanceof GroupInfoCell)) {
            bob = (View) bob.getParent();
        }
        bob.performClick();
        choose(LocaleController.getString(R.string.remove_member));
        waitFor(() -> {
            pass(100);
            return findText(settings.getFragmentView(), "bob") == null;
        });
        assertFalse(myGroups().get(0).getMembers().contains(peer));
        // the groups list of the server shows the group as it is now
        JsonObject listed = Peer.call(server, cookie(), "/group/list", "group_id", group.getGroupId())
                .getAsJsonArray("data").get(0).getAsJsonObject();
        // After removal only the owner is left, so the listed member count drops to 1.
        assertEquals("Weekend", listed.get("group_name").getAsString());
        assertEquals(1, listed.get("member_count").getAsInt());
    }

    /** Bob's phone makes the group "Hikers" with me in it; I open its chat from the chats tab. Returns its id. */
    private String openBobsGroup(Peer bob) throws Exception {
        // group_members is a JSON array text holding this account's user id, for example "[42]",
        // so the current user joins as a member and the other account is the owner.
        String id = bob.call("/group/create", "group_members", "[" + UserSession.getCurrentUser().userId + "]",
                "group_name", "Hikers").getAsJsonObject("data").get("id").getAsString();
        openTab(2);
        // The new group reaches the chats list some time later, so the test polls until "Hikers"
        // shows.
        waitFor(() -> {
            pass(100);
            return findText(top().getFragmentView(), "Hikers") != null;
        });
        click(top(), "Hikers");
        waitForTop(ChatFragment.class);
        return id;
    }

    @Test
    public void aMemberMayNotRenameTheGroupButLeavesIt() throws Exception {
        signUp("alice@garlenex.test");
        Peer bob = Peer.signUp(server, "bob@garlenex.test", "bob");
        String id = openBobsGroup(bob);
        GroupChatSettingFragment settings = groupSettings();
        // only the owner names the group
        click(settings, "Hikers");
        // A member tapping the name gets the forbidden-change message instead of an editor, and
        // the server name stays unchanged.
        assertTrue(texts(dialogView()).contains(LocaleController.getString(R.string.err_forbidden_change_discussion_name)));
        assertEquals("Hikers", myGroups().get(0).getGroupName());
        click(settings, LocaleController.getString(R.string.group_exit));
        // Confirming the exit returns to the tab screen; this account then has no groups, and the
        // owner's listing counts only the owner, 1.
        findText(dialogView(), LocaleController.getString(R.string.yes)).performClick();
        waitForTop(TabActivity.class);
        assertTrue(myGroups().isEmpty());
        JsonObject listed = bob.call("/group/list", "group_id", id).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1, listed.get("member_count").getAsInt());
        // the chats tab drops the group
        waitFor(() -> {
            pass(100);
            return findText(top().getFragmentView(), "Hikers") == null;
        });
    }

    @Test
    public void aMemberRemovedByTheOwnerLeavesTheOpenGroupChat() throws Exception {
        signUp("alice@garlenex.test");
        Peer bob = Peer.signUp(server, "bob@garlenex.test", "bob");
        String id = openBobsGroup(bob);
        pass(100);
        // The owner removes the current user on the IM server while the group chat is open; the
        // app must close it, return to the tabs and toast tip_group_exited.
        EMServer.removeGroupMember(id, bob.chatUser, UserSession.getCurrentUserIM().imUsername);
        waitForTop(TabActivity.class);
        assertEquals(LocaleController.getString(R.string.tip_group_exited), ShadowToast.getTextOfLatestToast());
    }
}

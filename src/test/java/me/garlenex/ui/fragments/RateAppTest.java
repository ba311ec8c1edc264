/*
 * Checks that a rating dialog appears when the chats tab is opened with three conversations but
 * not with two. Its rate button must open the app's store page, and once rated it must not appear
 * again. Three peers sign up, then the user, and the peers send IM texts through the test server.
 * hello() builds each text with the sender's uid and an empty nick and avatar.
 */
package me.garlenex.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import me.garlenex.AppTestBase;
import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.UserSession;

@RunWith(RobolectricTestRunner.class)
public class RateAppTest extends AppTestBase {


    /** Opens the chats tab (after another tab): it checks then whether to ask for a rating. */
    void openChats() {
        // pass(200) after the tab switch gives the check and any dialog time to appear before the
        // caller reads the latest dialog.
        openTab(4);
        openTab(2);
        pass(200);
    }

    @Test
    public void asksForARatingOnceThreeChatsAreThere() throws Exception {
        String[] names = {"Bobby", "Carl", "Dana"};
        Peer[] peers = new Peer[3];
        for (int i = 0; i < 3; i++) {
            peers[i] = Peer.signUp(server, names[i].toLowerCase() + "@example.com", names[i]);
        }
        signUp("ann@example.com");
        String me = UserSession.getCurrentUserIM().imUsername;
        for (int i = 0; i < 2; i++) {
            EMServer.sendMessage(hello(peers[i], me));
        }
        openChats();
        Dialog before = ShadowDialog.getLatestDialog();
        // With two chats no dialog may be showing; an earlier dialog that is already closed also
        // passes.
        assertFalse(before != null && before.isShowing());

        EMServer.sendMessage(hello(peers[2], me));
        openChats();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(texts(dialogView()), texts(dialogView()).contains(LocaleController.getString(R.string.like_us_tips)));
        findText(dialogView(), LocaleController.getString(R.string.rate)).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The rate button must start an activity for the market URI carrying this package's id.
        assertEquals("market://details?id=me.garlenex", store.getDataString());

        // rated: it asks no more
        openChats();
        // The latest dialog is still the one that was rated, now closed, so no new dialog was
        // made.
        assertTrue(ShadowDialog.getLatestDialog() == ask && !ask.isShowing());
    }

    /**
     * Addressed to the given IM user, with setFrom making the peer's chat user the sender.
     */
    static EMMessage hello(Peer from, String to) {
        EMMessage message = EMMessage.createTxtSendMessage("Hello", to);
        message.setFrom(from.chatUser);
        message.setAttribute("f_uid", from.uid);
        message.setAttribute("f_nick", "");
        message.setAttribute("f_avatar", "");
        return message;
    }
}

/*
 * Checks how a say-hi from another account reaches the user: a request record on the server plus
 * an IM text flagged sayhi. One test opens the requests tab, waits for its first loads and sees a
 * 0 there. It then expects the sender's name to appear after a say-hi. The other test expects a
 * plain text to put the new-message dot on tab 2 and a say-hi to put it on tab 3.
 */
package me.garlenex.ui.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.garlenex.AppTestBase;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.views.TabView;

@RunWith(RobolectricTestRunner.class)
public class RequestListTest extends AppTestBase {

    /** A text from another phone to me, with its sender's details. */
    private static EMMessage text(Peer from, String text) {
        // Addressed to the signed-in user's IM name, so it may be called only after sign-up.
        EMMessage message = EMMessage.createTxtSendMessage(text, UserSession.getCurrentUserIM().imUsername);
        message.setFrom(from.chatUser);
        message.setAttribute("f_uid", from.uid);
        message.setAttribute("f_nick", "");
        message.setAttribute("f_avatar", "");
        return message;
    }

    /** Another phone says hi to me: the server keeps the request for me, the greeting comes over IM. */
    private static void sayHi(Peer from, String greeting) throws Exception {
        // The server record is written before the IM message goes out, so the request already
        // exists when the greeting arrives.
        from.call("/chat/history/add", "uid", String.valueOf(UserSession.getCurrentUser().userId));
        EMMessage hi = text(from, greeting);
        // The sayhi flag is what sets this message apart from a plain text.
        hi.setAttribute("flag", "sayhi");
        EMServer.sendMessage(hi);
    }

    /** Whether the tab shows its new-message dot. */
    private boolean marked(int index) {
        // Reads the first TabView under the top screen; its first child holds the tab items in
        // order, so index picks the tab.
        TabView tabs = findAll(top().getFragmentView(), TabView.class).get(0);
        View item = ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
        for (ImageView view : findAll(item, ImageView.class)) {
            // A tab counts as marked only when one of its ImageViews is shown and its drawable was
            // made from ic_new_message.
            if (view.isShown() && shadowOf(view.getDrawable()).getCreatedFromResId() == R.mipmap.ic_new_message) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aSayHiShowsOnTheOpenRequestsTab() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "bob");
        signUp("ann@example.com");
        openTab(3);
        final View requests = tab(RequestListFragment.class).getView();
        // the tab's first loads are done
        pass(4000);
        settle();
        // The tab must show a 0 before any request has been sent.
        assertNotNull(findText(requests, "0"));
        sayHi(bob, "Hi Ann");
        waitFor(() -> {
            // Each try advances the clock by 100 before looking, so the new request has time to
            // load and draw.
            pass(100);
            return findText(requests, "bob") != null;
        });
    }

    @Test
    public void aMessageAndASayHiMarkTheirTabs() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "bob");
        Peer carol = Peer.signUp(server, "carol@example.com", "carol");
        signUp("ann@example.com");
        EMServer.sendMessage(text(bob, "hello"));
        waitFor(() -> {
            pass(100);
            return marked(2);
        });
        // The plain text must mark the chats tab only, not the requests tab.
        assertFalse(marked(3));
        sayHi(carol, "Hi Ann");
        waitFor(() -> {
            pass(100);
            return marked(3);
        });
    }
}

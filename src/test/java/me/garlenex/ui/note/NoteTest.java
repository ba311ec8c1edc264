package me.garlenex.ui.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import me.garlenex.AppTestBase;
import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.im.cell.ChatDialogCell;
import me.garlenex.ui.note.activity.NoteActivity;
import me.garlenex.ui.note.activity.NoteActivity2;
import me.garlenex.ui.note.activity.ThrowNoteActivity;
import me.garlenex.ui.note.cell.MyNotesCell;
import me.garlenex.ui.note.components.NoteView;

@RunWith(RobolectricTestRunner.class)
public class NoteTest extends AppTestBase {

    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String string(int id) {
        return LocaleController.getString(id);
    }

    static View rowOf(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Bob throws a note and shares it with me in a chat; chats tab, his chat, the shared note: the note screen. */
    NoteActivity openNoteSharedBy(Peer bob, String content) throws Exception {
        bob.call("/note/add", "content", content, "color", "2");
        EMMessage share = EMMessage.createTxtSendMessage(content, UserSession.getCurrentUserIM().imUsername);
        share.setFrom(bob.chatUser);
        share.setAttribute("f_uid", bob.uid);
        share.setAttribute("f_nick", "Bobby");
        share.setAttribute("f_avatar", "");
        share.setAttribute("flag_attr_custom", true);
        share.setAttribute("flag_attr_share", true);
        share.setAttribute("share_content", "{\"type\":6,\"uid\":" + bob.uid + ",\"content\":\"" + content + "\"}");
        EMServer.sendMessage(share);
        openTab(2);
        waitFor(() -> {
            pass(100);
            return !findAll(top().getFragmentView(), ChatDialogCell.class).isEmpty();
        });
        findAll(top().getFragmentView(), ChatDialogCell.class).get(0).performClick();
        ChatFragment chat = waitForTop(ChatFragment.class);
        pass(100);
        rowOf(findText(chat.getFragmentView(), content)).performClick();
        NoteActivity notes = waitForTop(NoteActivity.class);
        waitFor(() -> {
            pass(100);
            return !findAll(notes.getFragmentView(), NoteView.class).isEmpty();
        });
        return notes;
    }

    JsonArray notesOf(Peer peer) throws Exception {
        return peer.call("/note/list").getAsJsonArray("data");
    }

    @Test
    public void picksUpANoteFoundNearby() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "Bobby");
        setDeviceLocation(35.71, 51.41);
        signUp("ann@example.com");
        NoteActivity notes = openNoteSharedBy(bob, "Coffee at noon?");

        findAll(notes.getFragmentView(), NoteView.class).get(0).performClick();
        // the first note ever opened shows a tip first
        findText(dialogView(), string(R.string.ok)).performClick();
        assertTrue(texts(dialogView()), texts(dialogView()).contains("Bobby\n"));
        findText(dialogView(), string(R.string.reply)).performClick();
        waitFor(() -> notesOf(bob).get(0).getAsJsonObject().get("pick_uid").getAsInt() == UserSession.getCurrentUser().userId);
        waitFor(() -> {
            pass(100);
            return findText(notes.getFragmentView(), string(R.string.no_note)).isShown();
        });

        findText(notes.getActionBar(), string(R.string.my_notes)).performClick();
        NoteActivity2 mine = waitForTop(NoteActivity2.class);
        waitFor(() -> {
            pass(100);
            return findText(mine.getFragmentView(), "Coffee at noon?") != null;
        });
    }

    @Test
    public void throwsANoteListsItAndRemovesIt() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "Bobby");
        setDeviceLocation(35.71, 51.41);
        signUp("ann@example.com");
        String cookie = cookie();
        NoteActivity notes = openNoteSharedBy(bob, "Coffee at noon?");

        rowOf(image(notes.getFragmentView(), R.mipmap.ic_note_add)).performClick();
        // the first note ever thrown shows a tip first
        findText(dialogView(), string(R.string.ok)).performClick();
        ThrowNoteActivity write = waitForTop(ThrowNoteActivity.class);
        findAll(write.getFragmentView(), EditText.class).get(0).setText("Who likes jazz?");
        findText(write.getFragmentView(), string(R.string.throw_a_note)).performClick();
        waitForTop(NoteActivity.class);
        JsonArray mine = Peer.call(server, cookie, "/note/list").getAsJsonArray("data");
        assertEquals(1, mine.size());
        assertEquals("Who likes jazz?", mine.get(0).getAsJsonObject().get("content").getAsString());

        findText(notes.getActionBar(), string(R.string.my_notes)).performClick();
        NoteActivity2 list = waitForTop(NoteActivity2.class);
        waitFor(() -> {
            pass(100);
            return !findAll(list.getFragmentView(), MyNotesCell.class).isEmpty();
        });
        MyNotesCell cell = findAll(list.getFragmentView(), MyNotesCell.class).get(0);
        assertTrue(texts(cell), texts(cell).contains("Who likes jazz?"));
        cell.performLongClick();
        findText(dialogView(), string(R.string.delete)).performClick();
        waitFor(() -> Peer.call(server, cookie, "/note/list").getAsJsonArray("data").size() == 0);
        waitFor(() -> {
            pass(100);
            return findAll(list.getFragmentView(), MyNotesCell.class).isEmpty();
        });
        assertEquals(1, notesOf(bob).size());
    }

    static ImageView image(View root, int resId) {
        for (ImageView view : findAll(root, ImageView.class)) {
            if (view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == resId) {
                return view;
            }
        }
        throw new AssertionError("no image " + resId);
    }
}

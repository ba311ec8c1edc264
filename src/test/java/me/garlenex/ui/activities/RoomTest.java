/*
 * Robolectric tests of voice rooms, run against the test server and EMServer, whose chat rooms the
 * tests join, leave and send into directly. A second account, made with Peer, creates rooms
 * through the server API. The app user signs up and reaches the room list from tab 1. Results are
 * checked on screen, and also through the other account's view of the room list via listed. Each
 * room's chat room is the channel "vo" followed by the room id. Helpers here advance the main
 * looper and grant audio permissions before any room screen opens.
 */
package me.garlenex.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import me.garlenex.AppTestBase;
import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.ui.base.ActionBarMenuItem;
import me.garlenex.ui.camera.PhotoSelectFragment;
import me.garlenex.ui.camera.ProcessFragment;
import me.garlenex.ui.cells.SelectPhotoCell;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.ui.components.SearchBar;
import me.garlenex.ui.components.SelectorButton;
import me.garlenex.ui.room.views.RoomActionBar;
import me.garlenex.ui.room.views.RoomUserList;

@RunWith(RobolectricTestRunner.class)
public class RoomTest extends AppTestBase {

    /** A room made by its owner's phone; returns its id. */
    private static int createRoom(Peer owner, String name, String tags) throws Exception {
        // Posts the room fields as form pairs and returns the new room's id from the data field.
        return owner.call("/room/create", "room_name", name, "room_tags", tags, "room_type", "1").get("data").getAsInt();
    }

    /** The voice rooms, opened from the Explore tab as the user taps them, once they show the text. */
    private RoomListActivity voiceRooms(String shown) throws Exception {
        openTab(1);
        ((View) findText(top().getFragmentView(), LocaleController.getString(R.string.voice_room)).getParent()).performClick();
        idle();
        final RoomListActivity list = waitForTop(RoomListActivity.class);
        // Waits for the given text because the list loads from the server after the screen is on
        // top.
        waitFor(() -> findText(list.getFragmentView(), shown) != null);
        return list;
    }

    /** Lets the screen's animations run (the user list slides in and out). */
    private static void pass(int millis) {
        // Moves the main looper's clock forward by the given time, running the animations and
        // delayed posts due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void grantMicrophone() {
        // Grants both audio permissions up front through the shadow application, before any room
        // screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    private View screen() {
        // Uses the whole window's decor view, so text outside the fragment's own view is searched
        // too.
        return activity.getWindow().getDecorView();
    }


    /** The open room's details as another account's room list gives them. */
    private static JsonObject listed(Peer peer) throws Exception {
        // Takes the first item of the recommands list; each test creates a single room, so that
        // item is the room under test.
        return peer.call("/room/list").getAsJsonObject("data").getAsJsonObject("recommands")
                .getAsJsonArray("items").get(0).getAsJsonObject();
    }

    @Test
    public void createsAndEditsARoom() throws Exception {
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.jpg");
        // A blank 400x300 JPEG becomes the only photo the media provider offers as a cover.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", cover);
        MomentTest.MediaProvider.photos.clear();
        MomentTest.MediaProvider.photos.add(cover);
        Robolectric.setupContentProvider(MomentTest.MediaProvider.class, MediaStore.AUTHORITY);
        Peer bob = Peer.signUp(server, "bob@example.com", "bob");
        grantMicrophone();
        signUp("ann@example.com");
        openTab(1);
        ((View) findText(top().getFragmentView(), LocaleController.getString(R.string.voice_room)).getParent()).performClick();
        waitForTop(RoomListActivity.class);
        waitFor(() -> findText(screen(), LocaleController.getString(R.string.create_room)) != null);
        findText(screen(), LocaleController.getString(R.string.create_room)).performClick();
        idle();
        findText(waitForTop(RoomInfoFragment.class).getFragmentView(), LocaleController.getString(R.string.voice_room)).performClick();
        idle();
        final RoomEditFragment edit = waitForTop(RoomEditFragment.class);
        // Dismisses the dialog that opens along with the edit screen.
        findText(dialogView(), LocaleController.getString(R.string.ok)).performClick();
        idle();

        findAll(edit.getFragmentView(), RoundedImageView.class).get(0).performClick();
        idle();
        final PhotoSelectFragment select = waitForTop(PhotoSelectFragment.class);
        waitFor(() -> {
            pass(100);
            // Waits in 100 ms steps until the album lists exactly the one seeded photo.
            return findAll(select.getFragmentView(), SelectPhotoCell.class).size() == 1;
        });
        SelectPhotoCell cell = findAll(select.getFragmentView(), SelectPhotoCell.class).get(0);
        cell.getChildAt(0).performClick();
        idle();
        ProcessFragment process = waitForTop(ProcessFragment.class);
        // The send button of the processing screen is the ImageView drawn from ic_edit_send.
        for (ImageView button : findAll(process.getFragmentView(), ImageView.class)) {
            if (button.getBackground() != null && shadowOf(button.getBackground()).getCreatedFromResId() == R.mipmap.ic_edit_send) {
                touch(button);
            }
        }
        waitForTop(PhotoSelectFragment.class);
        // After processing, the album comes back on top; going back from it returns to the room
        // editor.
        activity.onBackPressed();
        idle();
        waitForTop(RoomEditFragment.class);
        findAll(edit.getFragmentView(), EditText.class).get(0).setText("Book club");
        // Tags are tapped in this order, which the server later reports as "Music,Study".
        findText(edit.getFragmentView(), "Music").performClick();
        findText(edit.getFragmentView(), "Study").performClick();
        View submit = findText(edit.getFragmentView(), LocaleController.getString(R.string.create_room));
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitFor(() -> findText(dialogView(), LocaleController.getString(R.string.create_room_success)) != null);
        JsonObject room = listed(bob);
        assertEquals("Book club", room.get("room_name").getAsString());
        assertEquals("Music,Study", room.get("room_tags").getAsString());
        // The cover must have been uploaded under the server's files path.
        assertTrue(room.get("room_icon").getAsString().startsWith(server.getBaseUrl() + "/files/"));

        // the new room opens with me as its owner; its menu edits it
        findText(dialogView(), LocaleController.getString(R.string.ok)).performClick();
        final View view = waitForTop(RoomFragment.class).getFragmentView();
        waitFor(() -> findText(view, "Book club") != null);
        // The room's first menu item opens the menu; the entry whose text is the update_room
        // string is clicked.
        ActionBarMenuItem menu = findAll(view, ActionBarMenuItem.class).get(0);
        menu.performClick();
        for (TextView item : menu.getItemList()) {
            if (LocaleController.getString(R.string.update_room).contentEquals(item.getText())) {
                item.performClick();
            }
        }
        idle();
        RoomEditFragment update = waitForTop(RoomEditFragment.class);
        assertEquals("Book club", findAll(update.getFragmentView(), EditText.class).get(0).getText().toString());
        findAll(update.getFragmentView(), EditText.class).get(0).setText("Book lovers");
        // Tapping Study again deselects it, so only Music remains.
        findText(update.getFragmentView(), "Study").performClick();
        // The editor's save button keeps the create_room label when editing.
        findText(update.getFragmentView(), LocaleController.getString(R.string.create_room)).performClick();
        // The room screen's view from before the edit is reused; it must show the new name.
        waitFor(() -> top() instanceof RoomFragment && findText(view, "Book lovers") != null);
        room = listed(bob);
        assertEquals("Book lovers", room.get("room_name").getAsString());
        assertEquals("Music", room.get("room_tags").getAsString());
    }

    @Test
    public void listsAndSearchesRooms() throws Exception {
        int id = createRoom(Peer.signUp(server, "bob@example.com", "bob"), "Night owls", "Music,Chat");
        signUp("ann@example.com");
        RoomListActivity list = voiceRooms("Night owls");
        // Tags render as hash-prefixed words, each followed by a space, including the last.
        assertNotNull(findText(list.getFragmentView(), "#Music #Chat "));

        findAll(list.getFragmentView(), SearchBar.class).get(0).performClick();
        idle();
        RoomSearchActivity search = waitForTop(RoomSearchActivity.class);
        EditText input = findAll(search.getActionBar(), EditText.class).get(0);
        // An id 100 past the only room created in this test, expected to find nothing.
        input.setText(String.valueOf(id + 100));
        // Clears earlier toasts, so the latest one comes from this search.
        ShadowToast.reset();
        findAll(search.getFragmentView(), RoomSearchActivity.SearchCell.class).get(0).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(findText(ShadowToast.getLatestToast().getView(), LocaleController.getString(R.string.room_no_search)));

        input.setText(String.valueOf(id));
        findAll(search.getFragmentView(), RoomSearchActivity.SearchCell.class).get(0).performClick();
        RoomFragment room = waitForTop(RoomFragment.class);
        waitFor(() -> findText(room.getFragmentView(), "Night owls") != null);
    }

    @Test
    public void joinsLikesTalksInAndLeavesARoom() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "bob");
        final int id = createRoom(bob, "Night owls", "Music");
        final String channel = "vo" + id;
        // Bob joins the channel first, so the member count reads 2 once ann is in.
        EMServer.joinChatRoom(bob.chatUser, channel);
        grantMicrophone();
        signUp("ann@example.com");
        RoomListActivity list = voiceRooms("Night owls");
        ((View) findText(list.getFragmentView(), "Night owls").getParent()).performClick();
        final View view = waitForTop(RoomFragment.class).getFragmentView();
        // The visible count "2" means the app has entered the room.
        waitFor(() -> findText(view, "2") != null);
        String ann = EMClient.getInstance().getCurrentUser();
        assertTrue(EMServer.chatRoomMembers(channel).contains(ann));

        // who is in it: the count opens the list of the room's users, the owner marked
        findText(view, "2").performClick();
        // Waits a second so the user list can finish sliding in.
        pass(1000);
        RoomUserList users = findAll(view, RoomUserList.class).get(0);
        assertNotNull(findText(users, "bob"));
        assertNotNull(findText(users, LocaleController.getString(R.string.room_admin)));
        // Tapping the list hides it again after its slide-out.
        users.performClick();
        pass(1000);
        assertFalse(users.isShown());

        findText(view, LocaleController.getString(R.string.like)).performClick();
        waitFor(() -> findText(view, LocaleController.getString(R.string.liked)) != null);
        // Bob's view of the room list shows the single like.
        assertEquals(1, listed(bob).get("like").getAsInt());

        // my message shows in the room; bob's reaches me over the chat room
        RoomActionBar bar = findAll(view, RoomActionBar.class).get(0);
        findAll(bar, EditText.class).get(0).setText("Hello owls");
        findAll(bar, SelectorButton.class).get(0).performClick();
        idle();
        // under the nickname I signed up with, as the room's welcome line
        assertTrue(texts(view).contains("ann: Hello owls"));
        assertTrue(texts(view).contains(LocaleController.getString(R.string.room_welcome, "ann")));
        // Builds bob's CMD message to the channel; the room payload goes in the room_msg attribute
        // as JSON, with "to" set to 0.
        EMMessage hi = EMMessage.createSendMessage(EMMessage.Type.CMD);
        hi.setFrom(bob.chatUser);
        hi.setTo(channel);
        hi.setChatType(EMMessage.ChatType.ChatRoom);
        hi.addBody(new EMCmdMessageBody("room"));
        hi.setAttribute("room_msg", new JSONObject().put("from", bob.uid).put("to", 0).put("nickname", "bob")
                .put("type", "message").put("content", "Hi ann").put("ext", "").toString());
        // A result of 0 means EMServer accepted and delivered the message.
        assertEquals(0, EMServer.sendMessage(hi));
        waitFor(() -> texts(view).contains("bob: Hi ann"));

        // the owner goes: one user left, and I am told the owner closed it
        ShadowToast.reset();
        // When bob, the owner, leaves, the count should drop to 1 and a room_admin_close toast
        // should appear.
        EMServer.leaveChatRoom(bob.chatUser, channel);
        waitFor(() -> findText(view, "1") != null);
        assertNotNull(findText(ShadowToast.getLatestToast().getView(), LocaleController.getString(R.string.room_admin_close)));

        // Going back from the room returns to the list and takes ann out of the channel.
        activity.onBackPressed();
        waitFor(() -> top() == list);
        assertFalse(EMServer.chatRoomMembers(channel).contains(ann));
    }

    @Test
    public void keepsMeOutOfAFullRoom() throws Exception {
        final int id = createRoom(Peer.signUp(server, "bob@example.com", "bob"), "Full house", "Chat");
        // Eight guests join the channel before ann tries it, which the app treats as full.
        for (int i = 0; i < 8; i++) {
            EMServer.joinChatRoom("guest" + i, "vo" + id);
        }
        grantMicrophone();
        signUp("ann@example.com");
        RoomListActivity list = voiceRooms("Full house");
        ((View) findText(list.getFragmentView(), "Full house").getParent()).performClick();
        final View view = waitForTop(RoomFragment.class).getFragmentView();
        waitFor(() -> findText(view, LocaleController.getString(R.string.room_user_limit)) != null);
        // Waits a second longer, so a late join would be counted in the checks below.
        pass(1000);
        // The count stays at eight and ann is not among them, so the app never joined.
        assertEquals(8, EMServer.chatRoomMembers("vo" + id).size());
        assertFalse(EMServer.chatRoomMembers("vo" + id).contains(EMClient.getInstance().getCurrentUser()));
    }
}

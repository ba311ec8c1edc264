/*
 * Robolectric tests that drive the profile edit screen the way a signed-up user would, then check
 * what the server stored for the current user. openEdit signs up, opens tab 4 and taps Edit. It
 * returns only after the user's nickname appears. The tests then fill the dialogs reached through
 * dialogView and read the saved profile back through myProfile, using this session's cookie. The
 * avatar test puts a JPEG into MomentTest's media provider and registers that provider before
 * opening the album, so the album finds the photo when it queries the media store.
 */
package me.garlenex.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import me.garlenex.AppTestBase;
import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.camera.PhotoSelectFragment;
import me.garlenex.ui.cells.SelectPhotoCell;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest extends AppTestBase {


    /**
     * Gives the localized text of a resource id, so titles are matched exactly as the screen shows
     * them.
     */
    static String string(int id) {
        return LocaleController.getString(id);
    }

    /** A row of the edit screen: its title's parent, the view that answers the click. */
    static void clickRow(View root, String title) {
        ((View) findText(root, title).getParent()).performClick();
        // The click goes to the title's parent, since the text view itself has no listener.
        idle();
    }

    /** Me tab, its "Edit" button; returns once my profile has come. */
    ProfileUpdateActivity openEdit(String email) throws Exception {
        signUp(email);
        openTab(4);
        findText(top().getFragmentView(), string(R.string.edit)).performClick();
        final ProfileUpdateActivity edit = waitForTop(ProfileUpdateActivity.class);
        // Waits for the nickname text, not just for the screen, because the profile fills in after
        // the screen is on top.
        waitFor(() -> findText(edit.getFragmentView(), nicknameOf(email)) != null);
        return edit;
    }

    JsonObject myProfile() throws Exception {
        // Asks the server for the current user's profile by user id and returns its data object,
        // so assertions check stored values rather than the screen.
        return Peer.call(server, cookie(), "/user/profile", "uid", String.valueOf(UserSession.getCurrentUser().userId)).getAsJsonObject("data");
    }

    @Test
    public void editsMyFieldsAndSavesThem() throws Exception {
        ProfileUpdateActivity edit = openEdit("ann@example.com");
        View screen = edit.getFragmentView();
        clickRow(screen, string(R.string.nickname));
        // The dialog's first EditText is its input field; OK commits the value to the row.
        findAll(dialogView(), EditText.class).get(0).setText("Annie");
        findText(dialogView(), string(R.string.ok)).performClick();
        clickRow(screen, string(R.string.work));
        findAll(dialogView(), EditText.class).get(0).setText("Pilot");
        findText(dialogView(), string(R.string.ok)).performClick();
        clickRow(screen, string(R.string.sex_orient));
        ((View) findText(dialogView(), string(R.string.female)).getParent()).performClick();
        // Lets the choice dialog close and the rows redraw before their text is read.
        pass(600);
        // The screen's text is the failure message; each row reads as title, newline, value,
        // newline.
        assertTrue(texts(screen), texts(screen).contains("Nickname\nAnnie\n"));
        assertTrue(texts(screen), texts(screen).contains("Sex orient\nFemale\n"));

        // The save control is the image drawn from ic_edit_profile_ok.
        touch(image(edit.getFragmentView(), R.mipmap.ic_edit_profile_ok));
        // Saving is done once the edit screen leaves the top; each check first lets 100 ms pass.
        waitFor(() -> {
            pass(100);
            return !(top() instanceof ProfileUpdateActivity);
        });
        JsonObject profile = myProfile();
        assertEquals("Annie", profile.get("nickname").getAsString());
        assertEquals("Pilot", profile.get("occupation").getAsString());
        // The Female choice comes back from the server as 2.
        assertEquals(2, profile.get("sexuality").getAsInt());
        // the me tab under it shows the new name
        waitFor(() -> findText(top().getFragmentView(), "Annie") != null);
    }

    @Test
    public void changesMyAvatarWithAPhotoOfTheAlbum() throws Exception {
        // Writes a blank 500x500 JPEG into DCIM for the album to list.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File picture = new File(dir, "me.jpg");
        ImageIO.write(new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        MomentTest.MediaProvider.photos.clear();
        MomentTest.MediaProvider.photos.add(picture);
        // Registers MomentTest's provider under the media store authority, so the album sees only
        // this one file.
        Robolectric.setupContentProvider(MomentTest.MediaProvider.class, MediaStore.AUTHORITY);

        ProfileUpdateActivity edit = openEdit("ann@example.com");
        clickAvatar(edit);
        PhotoSelectFragment album = waitForTop(PhotoSelectFragment.class);
        // the album's first cell takes a picture; the second is the photo, its selection kept on the io thread
        findAll(album.getFragmentView(), SelectPhotoCell.class).get(1).getChildAt(0).performClick();
        idle();
        // Blocks on an empty task on ioExecutor, so that the photo selection queued there has a
        // chance to finish before confirming.
        ApplicationLoader.ioExecutor.submit(() -> { }).get();
        confirm(album);
        waitFor(() -> {
            String avatar = myProfile().get("avatar").getAsString();
            // Both the server's avatar and the session's copy must have changed, and they must
            // agree.
            return !avatar.isEmpty() && avatar.equals(UserSession.getCurrentUser().userAvatar);
        });
    }

    static void clickAvatar(ProfileUpdateActivity edit) {
        ((View) findText(edit.getFragmentView(), string(R.string.change)).getParent().getParent()).performClick();
        idle();
    }

    static void confirm(PhotoSelectFragment album) {
        // Clicks the first shown, clickable ImageView whose background came from ic_select_ok. If
        // there is none, it fails with an AssertionError.
        for (ImageView view : findAll(album.getFragmentView(), ImageView.class)) {
            if (view.isShown() && view.hasOnClickListeners() && view.getBackground() != null
                    && shadowOf(view.getBackground()).getCreatedFromResId() == R.mipmap.ic_select_ok) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no confirm button");
    }
}

/*
 * Drives the moment features of the app end to end under Robolectric: picking album photos and a
 * song, editing and sending a moment, browsing nearby moments as swipeable cards, paging and
 * deleting one's own moments, and editing a photo into an avatar. A content provider registered
 * under the MediaStore authority serves the album from static file lists that each test fills
 * before signing up. Helpers tap views, then advance the main looper so delayed UI steps run.
 * Results are checked through the UI and also through fresh server peers that read back what was
 * posted. Tests that post through peers set the shared photoUrl before building moment forms.
 */
package me.garlenex.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import me.garlenex.AppTestBase;
import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.adapters.MomentSelectAdapter;
import me.garlenex.ui.cells.MomentSelectPhotoCell;
import me.garlenex.ui.cells.MusicHeadCell;
import me.garlenex.ui.cells.MusicItemCell;
import me.garlenex.ui.cells.ProfileMomentCell;
import me.garlenex.ui.components.CardSlidePanel.CardSlidePanel;
import me.garlenex.ui.fragments.NearbyFragment;
import me.garlenex.ui.modules.WindowMod;
import me.garlenex.ui.modules.views.PhotoLayout;
import me.garlenex.models.Status;
import me.garlenex.ui.camera.CameraActivity;
import me.garlenex.ui.camera.PhotoSelectFragment;
import me.garlenex.ui.camera.ProcessFragment;
import me.garlenex.ui.camera.widget.DrawView;
import me.garlenex.ui.cells.SelectPhotoCell;
import me.garlenex.ui.kiwi.view.BeautyControl;
import me.garlenex.ui.kiwi.view.FaceControl;
import me.garlenex.ui.components.SelectorButton;
import me.garlenex.ui.fragments.MeFragment;
import me.garlenex.utils.FileUtils;
import me.garlenex.utils.Md5Utils;

/**
 * Every test signs up against the server inherited from the base class, then works through
 * whichever screen the base class reports as top; waitFor polls until its condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentTest extends AppTestBase {

    /** The album as the host's MediaStore gives it: the photos, videos and songs the test wrote. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the instance Robolectric builds for the authority sees what the test added;
         * the lists outlive a test unless cleared, and openAlbum clears only the photo and video
         * lists.
         */
        static final List<File> photos = new ArrayList<>();
        static final List<File> videos = new ArrayList<>();
        static final List<File> songs = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The projection must be non-null, since its length sizes every row; selection, arguments
         * and sort order are ignored, so rows keep list order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come back in the order the caller asked for them, so the app reads them by
            // the names it passed.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The list is chosen by the URI's text: a video path gives the videos, an audio path
            // gives the songs, and anything else gives the photos.
            List<File> files = uri.toString().contains("/video/") ? videos : uri.toString().contains("/audio/") ? songs : photos;
            for (int i = 0; i < files.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String col = projection[c];
                    // Values are derived per file: the second photo gets _id 2 and datetaken 1001,
                    // so later files look newer. Every row reports a 3000 ms duration and the
                    // audio/mpeg MIME type; any column not named here is null.
                    row[c] = col.equals(MediaStore.MediaColumns.DATA) ? files.get(i).getPath()
                            : col.equals(MediaStore.MediaColumns.SIZE) ? (Object) files.get(i).length()
                            : col.equals(MediaStore.Video.VideoColumns.DURATION) ? (Object) 3000
                            : col.equals("datetaken") ? (Object) (1000 + i) : col.equals("_id") ? (Object) (i + 1)
                            : col.equals(MediaStore.MediaColumns.DISPLAY_NAME) || col.equals(MediaStore.MediaColumns.TITLE) ? files.get(i).getName()
                            : col.equals(MediaStore.MediaColumns.MIME_TYPE) ? "audio/mpeg" : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Only queries are answered; type lookups return null and writes change nothing and report
         * no rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a size by size JPEG into the public DCIM folder, where the album query's DATA paths
     * point; size must be at least 2 for the pixel write below.
     */
    private static File photo(String name, int size) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // A single red pixel at (1, 1) on an otherwise black image.
        image.setRGB(1, 1, 0xff0000);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** An MP3 of 100 silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz: 2.6 seconds). */
    private static File song(String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), name);
        file.getParentFile().mkdirs();
        // Lays out 100 slots of 417 bytes; each slot starts with the same three header bytes and
        // the rest stays zero.
        byte[] data = new byte[417 * 100];
        for (int i = 0; i < data.length; i += 417) {
            data[i] = (byte) 0xff;
            data[i + 1] = (byte) 0xfb;
            data[i + 2] = (byte) 0x90;
        }
        java.nio.file.Files.write(file.toPath(), data);
        return file;
    }

    /** Taps a view that answers touches, then lets the app's delayed steps run. */
    private static void touchAndWait(View view) {
        touch(view);
        later();
    }

    /** Lets the app's delayed steps (animations, postDelayed) run. */
    private static void later() {
        // Advances the main looper's clock by 600 ms, running every task posted to come due in
        // that window, so one call covers short animations and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Clicks the text, or the row around it that answers clicks. */
    private static void tapText(View root, String text) {
        click(root, text);
        later();
    }

    private static View popup() {
        // The content view of the popup window most recently shown by the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }


    /** Signs up, puts the photos in the album and opens the album from the me tab's camera button. */
    private MomentPhotoSelectActivity openAlbum(String email, File... files) throws Exception {
        // Sorts the files by extension before the provider is registered: .mp4 goes to videos,
        // .mp3 to songs, anything else to photos.
        MediaProvider.photos.clear();
        MediaProvider.videos.clear();
        for (File file : files) {
            (file.getName().endsWith(".mp4") ? MediaProvider.videos : file.getName().endsWith(".mp3") ? MediaProvider.songs : MediaProvider.photos).add(file);
        }
        // Registration has to happen before signing up, so the album's MediaStore queries reach
        // this provider rather than the empty default.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        signUp(email);
        openTab(4);
        // The first SelectorButton in the me tab is the camera button that opens the moment album.
        findAll(tab(MeFragment.class).getView(), SelectorButton.class).get(0).performClick();
        idle();
        final MomentPhotoSelectActivity select = waitForTop(MomentPhotoSelectActivity.class);
        // More than one cell means the album has loaded at least one file beyond the camera cell.
        waitFor(() -> findAll(select.getFragmentView(), MomentSelectPhotoCell.class).size() > 1);
        return select;
    }

    /** The moments of the signed-in user as another person sees them on the server. */
    private JsonArray myMoments() throws Exception {
        // The email includes System.nanoTime so each call signs up a distinct viewer and repeated
        // calls in one test do not collide; tests read index 0 of the result as the newest moment.
        Peer peer = Peer.signUp(server, "viewer" + System.nanoTime() + "@example.com", "viewer");
        return peer.call("/user/moments", "uid", String.valueOf(UserSession.getCurrentUser().userId))
                .getAsJsonObject("data").getAsJsonArray("items");
    }

    /** Ticks the album's photo at the position (0 is the camera). */
    private static void tick(MomentPhotoSelectActivity select, int position) {
        // Only the list driven by MomentSelectAdapter is ticked; other lists in the screen are
        // passed over.
        for (RecyclerView list : findAll(select.getFragmentView(), RecyclerView.class)) {
            if (list.getAdapter() instanceof MomentSelectAdapter) {
                View cell = list.findViewHolderForAdapterPosition(position).itemView;
                ((View) findAll(cell, ImageView.class).get(1).getParent()).performClick();
                later();
            }
        }
    }

    /** Picks the album's photos (cells 1..n) and goes on to the editing screen. */
    private MomentHandleFragment pickAll(MomentPhotoSelectActivity select) throws Exception {
        // The count includes the camera cell at 0, so two photos give 3 cells and positions 1 and
        // 2 are ticked.
        int count = findAll(select.getFragmentView(), MomentSelectPhotoCell.class).size();
        for (int i = 1; i < count; i++) {
            tick(select, i);
        }
        // Menu item 1 moves from the album to the editor once photos are ticked.
        menuItem(1);
        return waitForTop(MomentHandleFragment.class);
    }

    /** Sends the moment being edited; returns once the preview screen says it was posted. */
    private void send(MomentHandleFragment handle) throws Exception {
        // After the send icon is touched, the preview screen comes up; waiting for its success
        // text confirms the server accepted the moment before the caller queries it.
        touchAndWait(image(handle.getFragmentView(), R.mipmap.ic_edit_send));
        final MomentPreviewActivity preview = waitForTop(MomentPreviewActivity.class);
        waitFor(() -> findText(preview.getFragmentView(), LocaleController.getString(R.string.send_success)).isShown());
    }

    @Test
    public void postsPhotosWithText() throws Exception {
        // Two 600 pixel photos pass the album's size check and both are picked.
        MomentHandleFragment handle = pickAll(openAlbum("mo@example.com", photo("a.jpg", 600), photo("b.jpg", 600)));
        touchAndWait(image(handle.getFragmentView(), R.mipmap.ic_edit_word));
        // The word popup's first EditText takes the moment's text, and its ok icon confirms it.
        findAll(popup(), EditText.class).get(0).setText("Sunny day");
        image(popup(), R.mipmap.ic_select_ok).performClick();
        later();
        send(handle);

        JsonObject moment = myMoments().get(0).getAsJsonObject();
        assertEquals("Sunny day", moment.getAsJsonObject("text_blob").get("text").getAsString());
        JsonArray photos = moment.getAsJsonArray("photos");
        assertEquals(2, photos.size());
        for (int i = 0; i < 2; i++) {
            // Each uploaded photo's URL must point at the server's files path, and its width must
            // keep the source's 600 pixels.
            assertTrue(photos.get(i).getAsJsonObject().get("url").getAsString().startsWith(server.getBaseUrl() + "/files/"));
            assertEquals(600, photos.get(i).getAsJsonObject().get("width").getAsInt());
        }
    }

    @Test
    public void albumListsPhotosLargeEnoughAndTakesSixAtMost() throws Exception {
        // Seven 600 pixel photos plus one 300 pixel photo; the small one must not appear.
        File[] files = new File[8];
        for (int i = 0; i < 7; i++) {
            files[i] = photo("big" + i + ".jpg", 600);
        }
        files[7] = photo("small.jpg", 300);
        MomentPhotoSelectActivity select = openAlbum("al@example.com", files);
        // the camera cell and the seven photos over 450 pixels: the small one is left out
        assertEquals(8, findAll(select.getFragmentView(), MomentSelectPhotoCell.class).size());
        // Ticking all seven listed photos goes one past the limit, so the last tick is refused and
        // leaves the toast naming 6.
        for (int i = 1; i < 8; i++) {
            tick(select, i);
        }
        assertEquals(LocaleController.getString(R.string.choice_pic_count, 6), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picksLocalMusicForAMoment() throws Exception {
        // the server's switches come with the reply to the new user's location
        setDeviceLocation(35.70, 51.41);
        // The album gets one photo and one song; openAlbum routes the .mp3 to the song list the
        // music screen queries.
        final MomentHandleFragment handle = pickAll(openAlbum("mu@example.com", photo("a.jpg", 600), song("Rain.mp3")));
        touchAndWait(image(handle.getFragmentView(), R.mipmap.ic_edit_music));
        // The music panel's head cell appears only after posted work runs, so each poll also
        // advances the looper.
        waitFor(() -> {
            later();
            return !findAll(handle.getFragmentView(), MusicHeadCell.class).isEmpty();
        });
        findAll(handle.getFragmentView(), MusicHeadCell.class).get(0).performClick();
        final MusicListActivity music = waitForTop(MusicListActivity.class);
        // The song is chosen by its file name as the provider's DISPLAY_NAME and TITLE give it,
        // then confirmed with the ok text.
        click(music, "Rain.mp3");
        later();
        findText(music.getFragmentView(), LocaleController.getString(R.string.ok)).performClick();
        waitForTop(MomentHandleFragment.class);
        later();
        send(handle);

        JsonObject moment = myMoments().get(0).getAsJsonObject();
        String url = moment.getAsJsonObject("bgmusic").get("url").getAsString();
        // The local song has to have been uploaded: the moment's bgmusic URL points at the
        // server's files path.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/files/"));
    }

    /** Someone nearby who posts moments of an uploaded photo (from their own phone, over HTTP). */
    private Peer poster(File picture) throws Exception {
        // Uses a fixed email, so a test can call this only once; as a side effect it stores the
        // uploaded photo's URL for moment.
        Peer peer = Peer.signUp(server, "poster@example.com", "Poster");
        photoUrl = peer.uploadPhoto(picture);
        return peer;
    }

    /**
     * Set by poster or by a test's own upload, and read by moment; it must be set before any
     * moment form is built.
     */
    private String photoUrl;

    /** The form of a new moment: the text over photos of the uploaded picture. */
    private String[] moment(String text, int photos) {
        // Builds a JSON array with one entry per photo, every entry pointing at photoUrl with 600
        // by 600 size; moment("n1", 2) gives two entries separated by a comma.
        StringBuilder content = new StringBuilder("[");
        for (int i = 0; i < photos; i++) {
            content.append(i == 0 ? "" : ",").append("{\"url\":\"").append(photoUrl).append("\",\"width\":600,\"height\":600}");
        }
        // Alternating keys and values for a create call: type 1, the photo array as content, and
        // the text wrapped in a text object.
        return new String[]{"mtype", "1", "mcontent", content.append("]").toString(), "text_blob", "{\"text\":\"" + text + "\"}"};
    }


    /** The text of the moment on the nearby tab's top card, or "" for another card (ad, loading). */
    private String topCard() {
        CardSlidePanel panel = findAll(tab(NearbyFragment.class).getView(), CardSlidePanel.class).get(0);
        // The panel's last child is the card drawn on top; the first run of "n" and digits in its
        // texts is taken, so "n23" is found while cards without such text give "".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("n\\d+").matcher(texts(panel.getChildAt(panel.getChildCount() - 1)));
        return m.find() ? m.group() : "";
    }

    /** Drags the top card off to the left, as a finger does. */
    private void swipe() {
        CardSlidePanel panel = findAll(tab(NearbyFragment.class).getView(), CardSlidePanel.class).get(0);
        // All four events share one timestamp; the finger presses at the centre, moves 40 pixels
        // left to start the drag, then a full panel width left and lifts there, carrying the card
        // off the panel.
        long t = SystemClock.uptimeMillis();
        float x = panel.getWidth() / 2f, y = panel.getHeight() / 2f;
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - 40, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - panel.getWidth(), y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - panel.getWidth(), y, 0));
        later();
    }

    @Test
    public void pagesThroughNearbyMoments() throws Exception {
        Peer peer = poster(photo("p.jpg", 600));
        // 23 moments give a first page of 20 (n23 to n4) and a second of 3 (n3 to n1).
        for (int i = 1; i <= 23; i++) {
            peer.call("/moment/create", moment("n" + i, 1));
        }
        setDeviceLocation(35.70, 51.40);
        signUp("me@example.com");
        waitFor(() -> tab(NearbyFragment.class) != null && tab(NearbyFragment.class).getView() != null && topCard().equals("n23"));
        // newest first, in pages of 20 that load while the cards are swiped away
        List<String> seen = new ArrayList<>();
        // Stops at n1 or after 40 swipes; cards without a moment's text are not recorded, and the
        // comparison with the full ordered list fails on any skip, repeat or reordering.
        for (int i = 0; i < 40 && !seen.contains("n1"); i++) {
            if (!topCard().isEmpty()) {
                seen.add(topCard());
            }
            swipe();
            // (a user looks at each card a moment: the next page has time to come)
            for (int k = 0; k < 4; k++) {
                // Each swipe waits 200 ms of real time for the next page's reply, interleaved with
                // 2400 ms of looper time.
                Thread.sleep(50);
                later();
            }
        }
        List<String> expected = new ArrayList<>();
        for (int i = 23; i >= 1; i--) {
            expected.add("n" + i);
        }
        assertEquals(expected, seen);
    }

    @Test
    public void nearbyWithoutMomentsSaysSoInsteadOfLoading() throws Exception {
        // With no moment posted nearby, the tab must show the no-moment text rather than keep
        // loading.
        setDeviceLocation(35.70, 51.40);
        signUp("me@example.com");
        waitFor(() -> tab(NearbyFragment.class) != null && tab(NearbyFragment.class).getView() != null
                && texts(tab(NearbyFragment.class).getView()).contains(LocaleController.getString(R.string.no_moment)));
    }

    @Test
    public void opensANearbyMomentAndItsPhotos() throws Exception {
        File picture = photo("p.jpg", 600);
        Peer peer = poster(picture);
        // One moment holding two photos of the same uploaded picture.
        peer.call("/moment/create", moment("n1", 2));
        setDeviceLocation(35.70, 51.40);
        signUp("me@example.com");
        waitFor(() -> tab(NearbyFragment.class) != null && tab(NearbyFragment.class).getView() != null && topCard().equals("n1"));
        click(top(), "n1");
        final MomentShowFragment show = waitForTop(MomentShowFragment.class);
        // both photos are fetched from the server and shown one after the other
        waitFor(() -> {
            later();
            return !findAll(show.getFragmentView(), PhotoLayout.class).isEmpty();
        });
        WindowMod window = findAll(show.getFragmentView(), WindowMod.class).get(0);
        assertEquals(2, window.getData().getPhotos().size());
        for (Status.StatusPhoto photo : window.getData().getPhotos()) {
            // Each photo's URL now names a local file whose length matches the picture's, so both
            // were downloaded whole.
            assertEquals(picture.length(), new File(photo.getUrl()).length());
        }
        PhotoLayout photos = findAll(window, PhotoLayout.class).get(0);
        // The last child of the photo layout holds one child per photo.
        assertEquals(2, ((ViewGroup) photos.getChildAt(photos.getChildCount() - 1)).getChildCount());
    }

    @Test
    public void pagesThroughMyMomentsAndDeletesOne() throws Exception {
        signUp("me@example.com");
        // The app's own API client cookie lets the test post as the signed-in user without a
        // second sign-up.
        String cookie = ApplicationLoader.apiClient(0).getmCookie();
        photoUrl = Peer.uploadPhoto(server, cookie, photo("p.jpg", 600));
        // 32 moments: a first page of 30 and a second of 2.
        for (int i = 1; i <= 32; i++) {
            Peer.call(server, cookie, "/moment/create", moment("m" + i, 1));
        }
        openTab(4);
        waitFor(() -> findText(top().getFragmentView(), "me") != null);
        click(top(), "me");
        // the newest 30 below the profile's head, then the rest when the list reaches its end
        final RecyclerView list = findAll(activity.getVerticalLayout(), RecyclerView.class).get(0);
        waitFor(() -> {
            later();
            return list.getAdapter().getItemCount() > 1;
        });
        // One profile head item plus the 30 newest moments.
        assertEquals(1 + 30, list.getAdapter().getItemCount());
        // Keeps scrolling to the end, which triggers the next page, until the oldest moment m1
        // appears.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            later();
            return findText(list, "m1") != null;
        });

        // the newest opens, and its menu deletes it
        list.scrollToPosition(1);
        later();
        findAll(list, ProfileMomentCell.class).get(0).performClick();
        final MomentShowFragment show = waitForTop(MomentShowFragment.class);
        waitFor(() -> {
            later();
            return !findAll(show.getFragmentView(), WindowMod.class).isEmpty();
        });
        assertEquals("m32", findAll(show.getFragmentView(), WindowMod.class).get(0).getData().getText_blob().getText());
        touchAndWait(image(show.getFragmentView(), R.mipmap.ic_moment_more));
        // Delete is chosen from the more menu and then confirmed with yes; the screen closes once
        // the server has removed it.
        tapText(dialogView(), LocaleController.getString(R.string.delete));
        tapText(dialogView(), LocaleController.getString(R.string.yes));
        waitFor(() -> !(top() instanceof MomentShowFragment));
        JsonArray left = myMoments();
        // 31 remain, and the newest is now m31.
        assertEquals(31, left.size());
        assertEquals("m31", left.get(0).getAsJsonObject().getAsJsonObject("text_blob").get("text").getAsString());
    }

    /** Clicks the view, or the nearest one around it that answers clicks. */
    private static void clickUp(View view) {
        // Climbs parents until a view with a click listener is found or the parent is no longer a
        // View; the view reached is clicked even if it has no listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        later();
    }

    private static void sendFrom(ProcessFragment process) {
        // Send buttons here are found by the resource their background was created from, not their
        // drawable; every match is touched.
        for (ImageView button : findAll(process.getFragmentView(), ImageView.class)) {
            if (button.getBackground() != null && shadowOf(button.getBackground()).getCreatedFromResId() == R.mipmap.ic_edit_send) {
                touchAndWait(button);
            }
        }
    }

    @Test
    public void processesAPhotoWithFilterStickerTextAndDrawing() throws Exception {
        // One 600 pixel photo is listed; the video list is emptied so no earlier clip is shown.
        MediaProvider.photos.clear();
        MediaProvider.videos.clear();
        MediaProvider.photos.add(photo("a.jpg", 600));
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        signUp("pic@example.com");
        openTab(4);
        click(top(), "pic");
        final View panel = activity.getVerticalLayout();
        // The edit text is ready only once its parent row has a click listener, so the poll checks
        // both.
        waitFor(() -> {
            later();
            View edit = findText(panel, LocaleController.getString(R.string.edit));
            return edit != null && ((View) edit.getParent()).hasOnClickListeners();
        });
        tapText(panel, LocaleController.getString(R.string.edit));
        ProfileUpdateActivity update = waitForTop(ProfileUpdateActivity.class);
        clickUp(image(update.getFragmentView(), R.mipmap.ic_edit_profile_change_face));
        final PhotoSelectFragment album = waitForTop(PhotoSelectFragment.class);
        waitFor(() -> {
            later();
            // Two cells: the camera cell and the one photo.
            return findAll(album.getFragmentView(), SelectPhotoCell.class).size() == 2;
        });

        // the camera: a colour filter from the beauty panel, and the face stickers (the tracker finds no face)
        findAll(album.getFragmentView(), SelectPhotoCell.class).get(0).getChildAt(0).performClick();
        CameraActivity camera = waitForTop(CameraActivity.class);
        later();
        // The face point icon shows the face sticker panel.
        image(camera.getFragmentView(), R.mipmap.ic_camera_face_point).performClick();
        later();
        assertTrue(findAll(camera.getFragmentView(), FaceControl.class).get(0).isShown());
        // (the first back hides the profile panel left under these screens)
        activity.onBackPressed();
        later();
        activity.onBackPressed();
        waitForTop(PhotoSelectFragment.class);
        findAll(album.getFragmentView(), SelectPhotoCell.class).get(0).getChildAt(0).performClick();
        camera = waitForTop(CameraActivity.class);
        later();
        image(camera.getFragmentView(), R.mipmap.ic_camera_beauty_point).performClick();
        later();
        // The filter tab of the beauty panel lists filters by name; AMARO is chosen and must stay
        // visible.
        tapText(camera.getFragmentView(), LocaleController.getString(R.string.filter));
        tapText(camera.getFragmentView(), "AMARO");
        assertTrue(findText(camera.getFragmentView(), "AMARO").isShown());
        ((View) findAll(camera.getFragmentView(), BeautyControl.class).get(0).getParent()).performClick();
        later();

        // the camera's album: the photo goes to the editor
        for (ImageView button : findAll(camera.getFragmentView(), ImageView.class)) {
            // The camera's album button is matched by its drawable's resource, unlike the send
            // buttons.
            if (button.getDrawable() != null && shadowOf(button.getDrawable()).getCreatedFromResId() == R.mipmap.ic_camera_album) {
                button.performClick();
            }
        }
        final PhotoSelectFragment cameraAlbum = waitForTop(PhotoSelectFragment.class);
        waitFor(() -> {
            later();
            // The camera's album lists only the photo, without a camera cell.
            return findAll(cameraAlbum.getFragmentView(), SelectPhotoCell.class).size() == 1;
        });
        findAll(cameraAlbum.getFragmentView(), SelectPhotoCell.class).get(0).getChildAt(0).performClick();
        final ProcessFragment process = waitForTop(ProcessFragment.class);
        later();
        // The first sticker in the list is added to the picture.
        touchAndWait(image(process.getFragmentView(), R.mipmap.ic_edit_sticker));
        RecyclerView stickers = findAll(process.getFragmentView(), RecyclerView.class).get(0);
        waitFor(() -> stickers.getChildCount() > 0);
        stickers.getChildAt(0).performClick();
        later();
        touchAndWait(image(process.getFragmentView(), R.mipmap.ic_edit_word));
        findAll(popup(), EditText.class).get(0).setText("Hello");
        findText(popup(), LocaleController.getString(R.string.ok)).performClick();
        later();
        // (the pencil waits for the picture's size)
        waitFor(() -> {
            touchAndWait(image(process.getFragmentView(), R.mipmap.ic_process_graffiti));
            return !findAll(process.getFragmentView(), DrawView.class).isEmpty();
        });
        later();
        DrawView pencil = findAll(process.getFragmentView(), DrawView.class).get(0);
        long t = SystemClock.uptimeMillis();
        float y = pencil.getHeight() / 2f;
        // Draws a horizontal line across the middle: down at x 0, a move every 10 pixels up to the
        // width, then up at the width.
        pencil.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        for (int x = 0; x <= pencil.getWidth(); x += 10) {
            pencil.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pencil.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, pencil.getWidth(), y, 0));
        later();
        // the picture shows the text, and the pencil's layer holds the line
        assertTrue(findText(process.getFragmentView(), "Hello").isShown());
        // canUndo is true only if the stroke was recorded.
        assertTrue(pencil.canUndo());
        tapText(process.getFragmentView(), LocaleController.getString(R.string.ok));
        sendFrom(process);
        // the camera takes the edited picture like one it shot: its editor opens once more, and sends it on
        waitFor(() -> {
            later();
            // A second editor, distinct from the first, shows the camera treated the edited
            // picture as a new shot.
            return top() instanceof ProcessFragment && top() != process;
        });
        sendFrom((ProcessFragment) top());

        // the edited picture (not the album's file) became my avatar
        Peer viewer = Peer.signUp(server, "viewer@example.com", "viewer");
        final String uid = String.valueOf(UserSession.getCurrentUser().userId);
        // The avatar upload runs after the screens close, so the profile is polled until its
        // avatar points at the server.
        waitFor(() -> {
            later();
            JsonObject profile = viewer.call("/user/profile", "uid", uid).getAsJsonObject("data");
            return profile.has("avatar") && profile.get("avatar").getAsString().startsWith(server.getBaseUrl());
        });
        String avatar = viewer.call("/user/profile", "uid", uid).getAsJsonObject("data").get("avatar").getAsString();
        // The avatar is not the album file by name, yet it keeps the 600 by 600 size of the
        // source.
        assertTrue(avatar, !avatar.endsWith("/a.jpg"));
        BufferedImage picture = ImageIO.read(new java.net.URL(avatar));
        assertEquals(600, picture.getWidth());
        assertEquals(600, picture.getHeight());
    }

    /** Eve (a woman) has posted n1 and Bob the given moments; signs up and waits for Bob's newest on the nearby tab. */
    private void nearbyOfEveAndBob(String... bobs) throws Exception {
        // The first poster sets gender to 2 and posts n1 before the second poster's moments, so
        // the last of the given texts is the newest overall.
        Peer eve = poster(photo("p.jpg", 600));
        eve.call("/user/update", "gender", "2");
        eve.call("/moment/create", moment("n1", 1));
        Peer bob = Peer.signUp(server, "bob@example.com", "Bob");
        for (String text : bobs) {
            bob.call("/moment/create", moment(text, 1));
        }
        setDeviceLocation(35.70, 51.40);
        signUp("me@example.com");
        // The arguments must not be empty, since the last one is read as the newest.
        String newest = bobs[bobs.length - 1];
        waitFor(() -> tab(NearbyFragment.class) != null && tab(NearbyFragment.class).getView() != null && topCard().equals(newest));
    }

    /** Sets the nearby filter to women only and waits for Eve's n1 on top. */
    private void filterWomen() throws Exception {
        // Menu item 102 opens the nearby filter popup, where female is chosen and confirmed.
        menuItem(102);
        tapText(popup(), LocaleController.getString(R.string.female));
        tapText(popup(), LocaleController.getString(R.string.ok));
        waitFor(() -> {
            later();
            return topCard().equals("n1");
        });
    }

    @Test
    public void nearbyMomentsFollowTheGenderFilter() throws Exception {
        // With only n2 from the second poster, the women filter must bring n1 to the top.
        nearbyOfEveAndBob("n2");
        filterWomen();
    }

    @Test
    public void theGenderFilterAfterASwipeStartsAtItsFirstMoment() throws Exception {
        nearbyOfEveAndBob("n2", "n3");
        // Swiping n3 away leaves n2 on top; the filtered list has one moment, fewer than the cards
        // already passed, so the filter must restart at its start.
        swipe();
        assertEquals("n2", topCard());
        // women only: a list shorter than the cards swiped away
        filterWomen();
    }

    @Test
    public void mutesAVideoBeforeItPlays() throws Exception {
        // A three-byte file named .mp4 is enough for the album to list it as a video.
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "clip.mp4");
        clip.getParentFile().mkdirs();
        java.nio.file.Files.write(clip.toPath(), new byte[]{1, 2, 3});
        MomentPhotoSelectActivity select = openAlbum("vi@example.com", clip);
        // The first ImageView of cell 1 opens the clip straight in the editor.
        findAll(findAll(select.getFragmentView(), MomentSelectPhotoCell.class).get(1), ImageView.class).get(0).performClick();
        MomentHandleFragment handle = waitForTop(MomentHandleFragment.class);
        // the editor's player is not prepared yet (here it never is)
        touchAndWait(image(handle.getFragmentView(), R.mipmap.ic_edit_video_voice_open));
        image(handle.getFragmentView(), R.mipmap.ic_edit_video_voice_close);
    }

    /**
     * Set by favouriteInPicker to the URL the server gave the uploaded song.
     */
    private String songUrl;

    /**
     * Signs up with a photo in the album, collects the song as the music screen uploads and collects it, picks the
     * photo and opens the editor's music picker; returns the editor once the song shows there (its URL: songUrl).
     */
    private MomentHandleFragment favouriteInPicker(String email, File song) throws Exception {
        // openAlbum signs up first, so cookie() is the new user's when the song is uploaded and
        // collected.
        MomentPhotoSelectActivity select = openAlbum(email, photo("a.jpg", 600));
        songUrl = Peer.uploadMusic(server, cookie(), song);
        // Collecting with the upload's URL as filename and id 0 puts the song in the user's
        // favourites.
        Peer.call(server, cookie(), "/music/collect", "filename", songUrl, "name", song.getName(), "id", "0");
        final MomentHandleFragment handle = pickAll(select);
        touchAndWait(image(handle.getFragmentView(), R.mipmap.ic_edit_music));
        waitFor(() -> {
            later();
            return findText(handle.getFragmentView(), song.getName()) != null;
        });
        return handle;
    }

    @Test
    public void picksAFavouriteSongThatPlaysFromTheServer() throws Exception {
        // A local song is uploaded and collected as a favourite, then picked in the editor.
        File song = song("Breeze.mp3");
        // what the players are given to play
        final List<DataSource> played = new ArrayList<>();
        // Records every data source any player is given and reports a 2600 ms duration with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(2600, 0);
        });
        final MomentHandleFragment handle = favouriteInPicker("fa@example.com", song);
        String url = songUrl;
        tapText(handle.getFragmentView(), "Breeze.mp3");
        image(handle.getFragmentView(), R.mipmap.ic_select_ok).performClick();
        later();
        send(handle);
        // The moment's bgmusic URL is the uploaded song's URL.
        assertEquals(url, myMoments().get(0).getAsJsonObject().getAsJsonObject("bgmusic").get("url").getAsString());

        // my moment, opened from my profile, plays the song fetched from its URL
        touchAndWait(image(top().getFragmentView(), R.mipmap.ic_moment_pre_close));
        waitForTop(TabActivity.class);
        openTab(4);
        waitFor(() -> findText(top().getFragmentView(), "fa") != null);
        click(top(), "fa");
        final RecyclerView list = findAll(activity.getVerticalLayout(), RecyclerView.class).get(0);
        waitFor(() -> {
            list.scrollToPosition(1);
            later();
            return !findAll(list, ProfileMomentCell.class).isEmpty();
        });
        findAll(list, ProfileMomentCell.class).get(0).performClick();
        waitForTop(MomentShowFragment.class);
        // The fetched copy's name is the MD5 of the URL inside the app's temp folder.
        File fetched = new File(FileUtils.getTempFolder() + File.separator + Md5Utils.getMD5(url));
        waitFor(() -> {
            later();
            return played.contains(DataSource.toDataSource(fetched.getAbsolutePath()));
        });
        // The downloaded file must match the local song byte for byte.
        assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(song.toPath()), java.nio.file.Files.readAllBytes(fetched.toPath())));
    }

    @Test
    public void takesASongOffTheFavouritesInThePicker() throws Exception {
        final MomentHandleFragment handle = favouriteInPicker("fb@example.com", song("Breeze.mp3"));
        // the row's star: the song leaves the favourites tab
        findAll(handle.getFragmentView(), MusicItemCell.class).get(0).findViewById(R.id.music_star).performClick();
        waitFor(() -> {
            later();
            return findText(handle.getFragmentView(), "Breeze.mp3") == null;
        });
    }
}

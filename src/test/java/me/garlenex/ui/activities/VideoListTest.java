/*
 * A second account signs in straight against the test server, uploads a video and a poster image
 * as multipart posts, and creates a video topic from them; then the app's own account opens the
 * video list from the second tab, taps the entry's image and waits for the details screen to start
 * playing. signInPeer has to run first, because upload and the topic call send the session cookie
 * it stores. The last check reads the player's stream URL back over HTTP and compares it byte for
 * byte with the uploaded data.
 */
package me.garlenex.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import me.garlenex.AppTestBase;
import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.ui.cells.VideoListCell;
import me.garlenex.ui.components.RoundedImageView;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest extends AppTestBase {

    /** Another person's phone, signed in with its own session. */
    private String cookie;

    /**
     * Asks for a sign-in code for the address, then signs in with the code the test server last
     * issued for it; each call replaces the stored cookie, so only the latest signed-in peer is
     * used afterwards.
     */
    private void signInPeer(String email, String nickname) throws Exception {
        Peer.call(server, null, "/account/email", "email", email);
        JsonObject session = Peer.call(server, null, "/account/signin", "email", email, "smscode", server.lastCodeFor(email))
                .getAsJsonObject("data");
        // Joins the reply's u and s values into one Cookie header, e.g. u=7 and s=abc give "u=7;
        // s=abc".
        cookie = "u=" + session.get("u").getAsString() + "; s=" + session.get("s").getAsString();
        Peer.call(server, cookie, "/user/update", "nickname", nickname);
    }

    /** Uploads a file as the peer's phone does (multipart, field "file"); returns its URL. */
    private String upload(String path, String name, byte[] bytes) throws Exception {
        // The one part of the body sits between this boundary and the closing one, which adds two
        // trailing dashes.
        String boundary = "videoboundary";
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("Cookie", cookie);
        try (OutputStream out = connection.getOutputStream()) {
            // Part header: opening delimiter, a form field named file carrying the given file
            // name, a generic binary type, then the blank line after which the raw bytes follow.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(bytes);
            // CRLF ends the part's bytes, and the boundary followed by "--" ends the whole body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        // Opening the input stream completes the request; the JSON reply's data field holds the
        // stored file's URL as a string. HttpURLConnection throws here on an error status, which
        // fails the test.
        return new JsonParser().parse(new String(read(connection.getInputStream()), "UTF-8"))
                .getAsJsonObject().get("data").getAsString();
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1 at its end, then closes it; used
     * both for the upload reply and for the streamed video.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        in.close();
        return body.toByteArray();
    }

    @Test
    public void listsOpensAndPlaysAVideo() throws Exception {
        // 50000 bytes, each the low byte of i*7 (i=37 gives 259, stored as 3), a varying pattern
        // so the final comparison notices lost, reordered or cut data.
        byte[] movie = new byte[50000];
        for (int i = 0; i < movie.length; i++) movie[i] = (byte) (i * 7);
        signInPeer("bob@example.com", "bob");
        String video = upload("/upload/video", "sea.mp4", movie);
        String poster = upload("/upload/photo", "sea.jpg", new byte[]{1, 2, 3});
        Peer.call(server, cookie, "/topic/create", "type", "video", "title", "The sea", "content",
                "{\"data\":[{\"image\":\"" + poster + "\",\"text\":\"\",\"width\":\"640\",\"height\":\"360\",\"videopath\":\"" + video + "\",\"type\":\"VIDEO\"}]}");

        signUp("ann@example.com");
        openTab(1);
        ((View) findText(top().getFragmentView(), LocaleController.getString(R.string.video_hour)).getParent()).performClick();
        final VideoListActivity list = waitForTop(VideoListActivity.class);
        waitFor(() -> findText(list.getFragmentView(), "bob") != null);
        // Exactly one cell shows that the list holds only the topic just created.
        assertEquals(1, findAll(list.getFragmentView(), VideoListCell.class).size());
        VideoListCell cell = findAll(list.getFragmentView(), VideoListCell.class).get(0);
        findAll(cell, RoundedImageView.class).get(0).performClick();
        final VideoDetailsActivity details = waitForTop(VideoDetailsActivity.class);
        waitFor(() -> findText(details.getFragmentView(), "The sea") != null);
        final VideoView player = findAll(details.getFragmentView(), VideoView.class).get(0);
        // Each poll moves the main looper 100 ms ahead so the player's preparation can run, until
        // the shadow reports the START state.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(player).getCurrentVideoState() == ShadowVideoView.START;
        });
        // the player streams the video from the app's local server while it downloads
        String stream = shadowOf(player).getVideoURIString();
        // The player is given a loopback address, not the uploaded URL, so the video goes through
        // a server inside the app.
        assertTrue(stream, stream.startsWith("http://127.0.0.1:"));
        // Reading that address to its end must yield the same 50000 bytes that were uploaded.
        assertArrayEquals(movie, read(new URL(stream).openStream()));
    }
}

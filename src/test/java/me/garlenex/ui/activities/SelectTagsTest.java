/*
 * Picks two tags on the profile editor and checks that the server stores them. The test goes from
 * the edit button to ProfileUpdateActivity and then to SelectTagsActivity. The tag screen returns
 * the joined tags to the editor, and saving sends them to the server. The stored value is read
 * back over HTTP with the app's own session cookie.
 */
package me.garlenex.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import me.garlenex.AppTestBase;
import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.storage.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SelectTagsTest extends AppTestBase {

    @Test
    public void picksMyTagsAndSavesThem() throws Exception {
        signUp("ann@garlenex.test");
        openTab(4);
        click(top(), LocaleController.getString(R.string.edit));
        final ProfileUpdateActivity edit = waitForTop(ProfileUpdateActivity.class);
        // Waiting for the user's name makes sure the editor has loaded the profile before the tag
        // row is used.
        waitFor(() -> findText(edit.getFragmentView(), "ann") != null);
        click(edit, LocaleController.getString(R.string.tag));
        SelectTagsActivity tags = waitForTop(SelectTagsActivity.class);
        findText(tags.getFragmentView(), "Funny").performClick();
        findText(tags.getFragmentView(), "Quiet").performClick();
        touch(image(tags.getFragmentView(), R.mipmap.ic_edit_profile_ok));
        waitForTop(ProfileUpdateActivity.class);
        // Tags come back joined by a comma in the order they were clicked, so "Funny" then "Quiet"
        // reads "Funny,Quiet".
        assertTrue(texts(edit.getFragmentView()), texts(edit.getFragmentView()).contains("Funny,Quiet"));
        touch(image(edit.getFragmentView(), R.mipmap.ic_edit_profile_ok));
        // Each check advances the main looper 100 ms, so the save request and the screen closing
        // can finish.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !(top() instanceof ProfileUpdateActivity);
        });
        // The cookie is rebuilt from the stored u and s preferences, so the profile read runs as
        // the signed-in user.
        String cookie = "u=" + PrefsHelper.getString("u") + "; s=" + PrefsHelper.getString("s");
        assertEquals("Funny,Quiet", Peer.call(server, cookie, "/user/profile", "uid", String.valueOf(UserSession.getCurrentUser().userId))
                .getAsJsonObject("data").get("tags").getAsString());
    }
}

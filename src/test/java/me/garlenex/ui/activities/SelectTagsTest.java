package me.garlenex.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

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

    /** Touches the round "ok" image of the screen (it answers touches, not clicks). */
    private static void touchOk(View screen) {
        for (ImageView view : findAll(screen, ImageView.class)) {
            if (view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == R.mipmap.ic_edit_profile_ok) {
                long now = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            }
        }
        idle();
    }

    @Test
    public void picksMyTagsAndSavesThem() throws Exception {
        signUp("ann@garlenex.test");
        openTab(4);
        click(top(), LocaleController.getString(R.string.edit));
        final ProfileUpdateActivity edit = waitForTop(ProfileUpdateActivity.class);
        waitFor(() -> findText(edit.getFragmentView(), "ann") != null);
        click(edit, LocaleController.getString(R.string.tag));
        SelectTagsActivity tags = waitForTop(SelectTagsActivity.class);
        findText(tags.getFragmentView(), "Funny").performClick();
        findText(tags.getFragmentView(), "Quiet").performClick();
        touchOk(tags.getFragmentView());
        waitForTop(ProfileUpdateActivity.class);
        assertTrue(texts(edit.getFragmentView()), texts(edit.getFragmentView()).contains("Funny,Quiet"));
        touchOk(edit.getFragmentView());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !(top() instanceof ProfileUpdateActivity);
        });
        String cookie = "u=" + PrefsHelper.getString("u") + "; s=" + PrefsHelper.getString("s");
        assertEquals("Funny,Quiet", Peer.call(server, cookie, "/user/profile", "uid", String.valueOf(UserSession.getCurrentUser().userId))
                .getAsJsonObject("data").get("tags").getAsString());
    }
}

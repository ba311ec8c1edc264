/*
 * Tests ad loading in the rooms and for interstitials by reading the order in which networks are
 * asked, taken from the events logged to Answers. In the room test, Bob creates a voice room over
 * HTTP and ann joins it through the UI. Once she is inside, the room requests a rewarded video.
 * interstitial() sets up an InterstitialAds with ids for three networks and loads it. It then runs
 * the main looper for a second, and each test records the listener outcomes in results.
 */
package me.garlenex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.crashlytics.android.answers.Answers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.garlenex.AppTestBase;
import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.activities.RoomFragment;
import me.garlenex.ui.activities.RoomListActivity;

/**
 * Rewarded video and interstitial ads as the rooms and the video chat request them: with DebugActivity's open_ad
 * switch off no network is asked; with it on each network is asked in turn; unfilled, the request ends in onError.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequestsTest extends AppTestBase {

    /**
     * A fresh list for each test instance, appended to by the listeners in the order of the
     * callbacks.
     */
    private final List<String> results = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The ad networks asked, as the app logs them ("LoadInterGG", ...). */
    private static List<String> asked() {
        List<String> types = new ArrayList<>();
        for (Object event : Answers.getInstance().getLoggedEvents()) {
            if (event.toString().startsWith("{eventName:\"Ad\"")) {
                String text = event.toString();
                // Adding 8 skips the eight characters of "type":" so that at points to the first
                // character of the value. The value ends at the next quote, so an event holding
                // "type":"LoadInterGG" yields LoadInterGG.
                int at = text.indexOf("\"type\":\"") + 8;
                types.add(text.substring(at, text.indexOf('"', at)));
            }
        }
        return types;
    }

    @Test
    public void aRoomsRewardedVideoEndsUnfilledAndTheRoomGoesOn() throws Exception {
        Peer bob = Peer.signUp(server, "bob@example.com", "Bob");
        bob.call("/room/create", "room_name", "Night owls", "room_tags", "Music", "room_type", "1");
        // The audio permissions are granted before the room is entered.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // The switch is set before sign-up, so the room sees ads turned on from the start.
        PrefsHelper.setBoolean("open_ad", true);
        signUp("ann@example.com");
        openTab(1);
        ((View) findText(top().getFragmentView(), LocaleController.getString(R.string.voice_room)).getParent()).performClick();
        final RoomListActivity list = waitForTop(RoomListActivity.class);
        waitFor(() -> findText(list.getFragmentView(), "Night owls") != null);
        ((View) findText(list.getFragmentView(), "Night owls").getParent()).performClick();
        RoomFragment room = waitForTop(RoomFragment.class);

        // once in, the room asks for a rewarded video: each network in turn, none fills
        waitFor(() -> {
            // Each check advances the main looper by 100 ms and then counts the logged requests.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return asked().size() >= 3;
        });
        // A further second would let a fourth request show up, so the exact three-item list proves
        // the chain stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[LoadVideoGG, LoadVideoFB, LoadVideoGG]", asked().toString());
        // After the unfilled video, the room stays on top and still shows its name.
        assertSame(room, top());
        assertNotNull(findText(room.getFragmentView(), "Night owls"));
    }

    private InterstitialAds interstitial() {
        InterstitialAds ads = new InterstitialAds(app);
        ads.id2Facebook("fb-placement");
        ads.id2Google("gg-unit", "gg-unit-2");
        ads.id2Tapsell("tp-zone");
        ads.setListener(new InterstitialAds.LoadListener() {
            @Override
            public void onLoaded() {
                results.add("loaded");
            }

            @Override
            public void onError() {
                results.add("error");
            }
        });
        ads.load();
        // Running the looper for a second lets the load finish, so the listener result is already
        // in results when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ads;
    }

    // The video chat asks for an interstitial only after a chat, which needs a peer's video: no RTC here, so
    // the interstitial is asked directly.
    @Test
    public void withAdsSwitchedOffNoNetworkIsAsked() {
        InterstitialAds ads = interstitial();
        // open_ad is not set in this test: the load fails at once and nothing is logged.
        assertEquals("[error]", results.toString());
        assertEquals("[]", asked().toString());
        assertFalse(ads.isLoaded());
        ads.preview(new InterstitialAds.LoadListener() {
            @Override
            public void onLoaded() {
                results.add("preview loaded");
            }

            @Override
            public void onError() {
                results.add("preview error");
            }
        });
        // preview on an unloaded ad calls its own listener's onError right away, with no looper
        // run in between.
        assertEquals("[error, preview error]", results.toString());
    }

    @Test
    public void anUnfilledInterstitialEndsInItsErrorPath() {
        PrefsHelper.setBoolean("open_ad", true);
        InterstitialAds ads = interstitial();
        assertEquals("[error]", results.toString());
        assertEquals("[LoadInterGG, LoadInterFB, LoadInterGG]", asked().toString());
        assertFalse(ads.isLoaded());
        // Calling show on an ad that never loaded must not throw; the test goes on.
        ads.show();

        // in Iran, Tapsell takes Facebook's turn
        PrefsHelper.setString("phone_code", "98");
        interstitial();
        assertEquals("[error, error]", results.toString());
        // asked() returns every event logged so far, so entries 3 to 5 are the second load's three
        // requests.
        assertEquals("[LoadInterGG, LoadInterTP, LoadInterGG]", asked().subList(3, 6).toString());
    }
}

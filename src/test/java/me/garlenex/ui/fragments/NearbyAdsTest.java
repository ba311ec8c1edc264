/*
 * Signs four peers up on the test server, each posting a one-picture moment. It turns the open_ad
 * preference on and places a simulated GPS fix, then signs the user up. It waits until the nearby
 * tab shows a MomentAdView with some text. It expects exactly one such view showing one of two
 * built-in prompts, no AdMomentCell, a logged Answers event for a native ad load, and the two
 * newest peers' moments on screen.
 */
package me.garlenex.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.crashlytics.android.answers.Answers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import me.garlenex.AppTestBase;
import me.garlenex.LocaleController;
import me.garlenex.Peer;
import me.garlenex.R;
import me.garlenex.ad.view.AdMomentCell;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.views.MomentAdView;

/** The nearby moments' card stack keeps a slot for an ad; when no ad fills it the slot shows the app's own card. */
@RunWith(RobolectricTestRunner.class)
public class NearbyAdsTest extends AppTestBase {

    @Test
    public void anUnfilledAdSlotShowsTheAppsOwnCard() throws Exception {
        // Peers 1 to 4 post in order, so Peer4's moment is the newest.
        for (int i = 1; i <= 4; i++) {
            Peer peer = Peer.signUp(server, "p" + i + "@example.com", "Peer" + i);
            peer.call("/moment/create", "mtype", "1",
                    "mcontent", "[{\"url\":\"" + server.getBaseUrl() + "/files/0/p" + i + ".jpg\",\"width\":600,\"height\":600}]");
        }
        // Setting open_ad before sign-up makes the ad slot try the networks, which the
        // LoadNativeGG event checked below must show.
        PrefsHelper.setBoolean("open_ad", true);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.70);
        here.setLongitude(51.40);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With the GPS provider enabled and a fix stamped with the current time, the nearby screen
        // has a location to query with.
        shadowOf(locations).simulateLocation(here);

        TabActivity tabs = signUp("me@example.com");
        // The wait needs text in the ad view, not just the view itself, so the slot has finished
        // filling with the app's card before the checks.
        waitFor(() -> tab(NearbyFragment.class) != null && tab(NearbyFragment.class).getView() != null
                && !findAll(tab(NearbyFragment.class).getView(), MomentAdView.class).isEmpty()
                && texts(findAll(tab(NearbyFragment.class).getView(), MomentAdView.class).get(0)).length() > 0);
        View cards = tab(NearbyFragment.class).getView();
        List<MomentAdView> ads = findAll(cards, MomentAdView.class);
        assertEquals(1, ads.size());
        String adCard = texts(ads.get(0));
        // Either prompt is accepted; on failure the message shows the card's actual text.
        assertTrue(adCard, adCard.contains(LocaleController.getString(R.string.post_moment))
                || adCard.contains(LocaleController.getString(R.string.tip_update_profile)));
        // No AdMomentCell anywhere means no network ad filled the slot.
        assertTrue(findAll(cards, AdMomentCell.class).isEmpty());
        // the slot did ask the networks (open_ad is on): none filled
        assertTrue(Answers.getInstance().getLoggedEvents().toString().contains("\"type\":\"LoadNativeGG\""));
        // the newest moments come first, the ad slot third
        assertNotNull(findText(cards, "Peer4"));
        assertNotNull(findText(cards, "Peer3"));
    }
}

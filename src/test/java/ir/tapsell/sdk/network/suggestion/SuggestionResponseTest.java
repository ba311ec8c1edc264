/*
 * Parses hand-written JSON with Gson into Tapsell's suggestion response classes. It checks how the
 * fields map and how two filters behave. removeUnavailable drops standard suggestions whose
 * validation rule fails against the packages installed on the Robolectric device. hasValidCta
 * judges a video creative's call to action. A helper builds each standard suggestion with the same
 * creative and tracker, so only the id, the title and the rule vary.
 */
package ir.tapsell.sdk.network.suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;

import ir.tapsell.sdk.network.suggestion.model.StandardSuggestion;
import ir.tapsell.sdk.network.suggestion.model.Suggestion;
import ir.tapsell.sdk.network.suggestion.model.VideoSuggestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Tapsell's ad suggestions as its server sends them, and which of them this device may show. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionResponseTest {

    /**
     * The rule's JSON is spliced in as a raw object, or left out when it is null; the title names
     * the case in the results.
     */
    private static String suggestion(String id, String title, String rule) {
        return "{\"suggestionId\":\"" + id + "\",\"title\":\"" + title + "\",\"description\":\"d\","
                + "\"creative\":{\"portraitStaticImageUrl\":\"http://127.0.0.1/p.png\",\"callToActionText\":\"Install\"},"
                + "\"tracker\":{\"type\":1,\"packageName\":\"com.example.shop\"}"
                + (rule == null ? "" : ",\"suggestionValidationRule\":" + rule) + "}";
    }

    /**
     * Titles in list order, so a result string shows both which suggestions are in a list and in
     * what order.
     */
    private static List<String> titles(List<? extends Suggestion> suggestions) {
        List<String> titles = new ArrayList<>();
        for (Suggestion suggestion : suggestions) {
            titles.add(suggestion.getTitle());
        }
        return titles;
    }

    @Test
    public void suggestionsAreParsedAndTheUnavailableOnesRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.shop";
        installed.versionCode = 5;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.example.shop";
        // The rules below are judged against this package: com.example.shop installed with
        // versionCode 5.
        shadowOf(app.getPackageManager()).installPackage(installed);

        // The id must be a UUID string because getSuggestionId returns a UUID.
        String id = UUID.randomUUID().toString();
        // The results show the rules. Type 2 needs the package installed at a sufficient version:
        // the shop at 5 passes minVersion 3, fails 9, and a missing app fails. Type 3 keeps a
        // suggestion when the package is missing or older: the shop at 5 is kept for minVersion 9
        // but dropped for 3. A suggestion with no rule is kept.
        String json = "{\"selectDirectAdRandomly\":true,\"suggestions\":["
                + suggestion(id, "plain", null) + ","
                + suggestion(UUID.randomUUID().toString(), "needs missing app", "{\"type\":2,\"packageName\":\"com.example.none\"}") + ","
                + suggestion(UUID.randomUUID().toString(), "needs shop 3+", "{\"type\":2,\"packageName\":\"com.example.shop\",\"minVersion\":3}") + ","
                + suggestion(UUID.randomUUID().toString(), "needs shop 9+", "{\"type\":2,\"packageName\":\"com.example.shop\",\"minVersion\":9}") + ","
                + suggestion(UUID.randomUUID().toString(), "shop older than 3", "{\"type\":3,\"packageName\":\"com.example.shop\",\"minVersion\":3}") + ","
                + suggestion(UUID.randomUUID().toString(), "shop older than 9", "{\"type\":3,\"packageName\":\"com.example.shop\",\"minVersion\":9}") + ","
                + suggestion(UUID.randomUUID().toString(), "without other app", "{\"type\":3,\"packageName\":\"com.example.none\"}")
                + "]}";
        StandardSuggestionResponse response = new Gson().fromJson(json, StandardSuggestionResponse.class);

        StandardSuggestion first = response.getSuggestions().get(0);
        assertEquals(UUID.fromString(id), first.getSuggestionId());
        // The JSON key portraitStaticImageUrl is read back through getPortraitImageUrl.
        assertEquals("http://127.0.0.1/p.png", first.getCreative().getPortraitImageUrl());
        assertEquals("Install", first.getCreative().getCallToActionText());
        // The tracker type parses to a boxed Integer.
        assertEquals(Integer.valueOf(1), first.getTracker().getType());
        assertTrue(response.getSelectDirectAdRandomly());

        // Returns the removed suggestions in their original order and leaves the rest in the
        // response, also in order.
        List<StandardSuggestion> removed = response.removeUnavailable(app);
        assertEquals("[needs missing app, needs shop 9+, shop older than 3]", titles(removed).toString());
        assertEquals("[plain, needs shop 3+, shop older than 9, without other app]",
                titles(response.getSuggestions()).toString());
    }

    @Test
    public void aVideoCallToActionIsValidOnlyWhenComplete() {
        Gson gson = new Gson();
        // The five creatives differ only in ctaType, ctaUrl and action; they need no id,
        // description or tracker.
        String json = "{\"suggestions\":["
                + "{\"title\":\"web\",\"creative\":{\"ctaType\":2,\"ctaUrl\":\"http://127.0.0.1/w\"}},"
                + "{\"title\":\"web without url\",\"creative\":{\"ctaType\":2}},"
                + "{\"title\":\"app\",\"creative\":{\"ctaType\":1,\"ctaUrl\":\"http://127.0.0.1/a\",\"action\":{\"type\":1,\"actionUrl\":\"market://x\"}}},"
                + "{\"title\":\"app without action url\",\"creative\":{\"ctaType\":3,\"ctaUrl\":\"http://127.0.0.1/a\",\"action\":{\"type\":1}}},"
                + "{\"title\":\"no type\",\"creative\":{\"ctaUrl\":\"http://127.0.0.1/a\"}}"
                + "]}";
        // The results below line up, index by index, with the creatives above.
        List<VideoSuggestion> suggestions = gson.fromJson(json, VideoSuggestionResponse.class).getSuggestions();
        assertTrue(suggestions.get(0).getCreative().hasValidCta());
        // A ctaType of 2 with no ctaUrl is invalid.
        assertFalse(suggestions.get(1).getCreative().hasValidCta());
        assertTrue(suggestions.get(2).getCreative().hasValidCta());
        // This one, with ctaType 3 and an action without an actionUrl, is invalid, while the
        // ctaType 1 one with an actionUrl is valid.
        assertFalse(suggestions.get(3).getCreative().hasValidCta());
        // With no ctaType the creative is invalid even though it has a URL.
        assertFalse(suggestions.get(4).getCreative().hasValidCta());
    }
}

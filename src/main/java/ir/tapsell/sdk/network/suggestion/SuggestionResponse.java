/*
 * Holds a parsed list of suggestions with three server-provided settings, and lets callers prune
 * and reorder that list in place. removeUnavailable and shuffleSuggestions both change the same
 * list object that getSuggestions returns, so callers holding that list see their effects.
 */
package ir.tapsell.sdk.network.suggestion;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import ir.tapsell.sdk.network.suggestion.model.Suggestion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public abstract class SuggestionResponse<T extends Suggestion> implements Serializable
{
    @SerializedName("suggestions")
    private List<T> suggestions;
    /**
     * These fields are boxed types, so a key absent from the JSON leaves null, and callers must
     * check before unboxing.
     */
    @SerializedName("selectDirectAdRandomly")
    private Boolean selectDirectAdRandomly;
    @SerializedName("serverSuggestedCacheType")
    private Integer serverSuggestedCacheType;
    @SerializedName("tapsellUserId")
    private UUID tapsellUserId;

    /**
     * Drops every suggestion whose isAvailable(context) is false from the live list and returns
     * the dropped ones in their original order; a null or empty list yields an empty result.
     * Example: [a, b, c] with b unavailable leaves [a, c] in the response and returns [b].
     */
    public List<T> removeUnavailable(Context context) {
        List<T> unavailableSuggestions = new ArrayList<>();
        if (suggestions != null && suggestions.size() > 0) {
            Iterator<T> it = suggestions.iterator();
            while (it.hasNext()) {
                T suggestion = it.next();
                if (!suggestion.isAvailable(context)) {
                    unavailableSuggestions.add(suggestion);
                    // Removing through the iterator keeps the loop from failing with
                    // ConcurrentModificationException.
                    it.remove();
                }
            }
        }
        return unavailableSuggestions;
    }

    public void shuffleSuggestions() {
        // Seeded with the current epoch milliseconds; unlike removeUnavailable there is no null
        // check here, so the list must be non-null.
        Collections.shuffle(suggestions, new Random(new Date().getTime()));
    }

    public List<T> getSuggestions() {
        return suggestions;
    }

    public Boolean getSelectDirectAdRandomly() {
        return selectDirectAdRandomly;
    }

    public Integer getServerSuggestedCacheType() {
        return serverSuggestedCacheType;
    }

    public UUID getTapsellUserId() {
        return tapsellUserId;
    }
}

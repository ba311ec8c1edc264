// Replacement for Tapsell's SuggestionEvent: a tracked suggestion's id and package at the time it happened.
package ir.tapsell.sdk.event;

import ir.tapsell.sdk.network.suggestion.model.Suggestion;
import ir.tapsell.sdk.network.suggestion.model.SuggestionTracker;

import java.io.Serializable;
import java.util.UUID;

public class SuggestionEvent implements Serializable {

    private final UUID suggestionId;
    private final String packageName;
    private final long time;

    private SuggestionEvent(UUID suggestionId, String packageName, long time) {
        this.suggestionId = suggestionId;
        this.packageName = packageName;
        this.time = time;
    }

    public static SuggestionEvent fromSuggestion(Suggestion suggestion) {
        SuggestionTracker tracker = suggestion.getTracker();
        return new SuggestionEvent(suggestion.getSuggestionId(), tracker != null ? tracker.getPackageName() : null, System.currentTimeMillis());
    }

    public UUID getSuggestionId() {
        return suggestionId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTime() {
        return time;
    }
}

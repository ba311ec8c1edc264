// Replacement for Tapsell's EventManager: keeps the suggestion events in memory until they are reported.
package ir.tapsell.sdk;

import android.content.Context;

import ir.tapsell.sdk.event.SuggestionEvent;

import java.util.ArrayList;
import java.util.List;

public class EventManager {

    private static final EventManager instance = new EventManager();

    private final List<SuggestionEvent> events = new ArrayList<>();

    public static EventManager getInstance() {
        return instance;
    }

    public void addEvent(Context context, SuggestionEvent event) {
        if (event == null) {
            return;
        }
        synchronized (events) {
            events.add(event);
        }
    }

    public List<SuggestionEvent> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}

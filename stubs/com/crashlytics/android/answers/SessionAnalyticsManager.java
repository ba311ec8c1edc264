// Replacement for Answers' SessionAnalyticsManager: keeps the session's lifecycle events in memory.
package com.crashlytics.android.answers;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

class SessionAnalyticsManager {

    private final EventFilter eventFilter;
    private final List<SessionEvent> events = new ArrayList<>();

    SessionAnalyticsManager(EventFilter eventFilter) {
        this.eventFilter = eventFilter;
    }

    /**
     * The event is kept in memory only, while Answers hands it to a background handler for upload.
     */
    public void onLifecycle(Activity activity, SessionEvent.Type type) {
        SessionEvent event = SessionEvent.lifecycleEventBuilder(type, activity).build();
        if (!eventFilter.skipEvent(event)) {
            synchronized (events) {
                events.add(event);
            }
        }
    }

    List<SessionEvent> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}

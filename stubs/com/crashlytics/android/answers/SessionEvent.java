// Replacement for Answers' SessionEvent: one lifecycle event of the session, with its builder.
package com.crashlytics.android.answers;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

final class SessionEvent {

    enum Type {
        START, RESUME, SAVE_INSTANCE_STATE, PAUSE, STOP, CRASH, INSTALL, CUSTOM, PREDEFINED
    }

    public final long timestamp;
    public final Type type;
    public final Map<String, String> details;

    private SessionEvent(long timestamp, Type type, Map<String, String> details) {
        this.timestamp = timestamp;
        this.type = type;
        this.details = details;
    }

    static a lifecycleEventBuilder(Type type, Activity activity) {
        return new a(type).details(Collections.singletonMap("activity", activity.getClass().getName()));
    }

    @Override
    public String toString() {
        return "[SessionEvent: timestamp=" + timestamp + ", type=" + type + ", details=" + details + "]";
    }

    static class a {
        final Type type;
        final long timestamp;
        Map<String, String> details = Collections.emptyMap();

        a(Type type) {
            this.type = type;
            this.timestamp = System.currentTimeMillis();
        }

        a details(Map<String, String> details) {
            this.details = details;
            return this;
        }

        SessionEvent build() {
            return new SessionEvent(timestamp, type, details);
        }
    }
}

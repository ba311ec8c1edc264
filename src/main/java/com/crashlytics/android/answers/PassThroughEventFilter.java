/*
 * Event filter that keeps every session event, because skipEvent always returns false.
 */
package com.crashlytics.android.answers;

class PassThroughEventFilter implements EventFilter {
    PassThroughEventFilter() {
    }

    @Override
    public boolean skipEvent(SessionEvent sessionEvent) {
        return false;
    }
}

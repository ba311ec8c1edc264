/*
 * Contract for deciding, one session event at a time, whether that event is skipped.
 */
package com.crashlytics.android.answers;

interface EventFilter {
    boolean skipEvent(SessionEvent sessionEvent);
}

/*
 * Callback interface with a single method that takes no arguments.
 */
package com.crashlytics.android.core;

public interface CrashDetectionListener {
    public void crashlyticsDidDetectCrashDuringPreviousExecution();
}

// Replacement for Answers' SessionAnalyticsManagerStrategy: what is done with processed session events.
package com.crashlytics.android.answers;

interface af {
    void setAnalyticsSettingsData(io.fabric.sdk.android.services.settings.b analyticsSettingsData, String protocolAndHostOverride);

    void processEvent(SessionEvent.a processedEvent);

    void sendEvents();

    void deleteAllEvents();

    boolean rollFileOver();

    void scheduleTimeBasedRollOverIfNeeded();

    void cancelTimeBasedFileRollOver();
}

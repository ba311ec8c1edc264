/*
 * Implements the event manager interface with empty bodies, so settings updates, processed events,
 * sends, deletes and roll-over scheduling or cancelling all have no effect.
 */
package com.crashlytics.android.answers;

class NoOpEventManager implements af {
    NoOpEventManager() {
    }

    @Override
    public void setAnalyticsSettingsData(io.fabric.sdk.android.services.settings.b analyticsSettingsData, String protocolAndHostOverride) {
    }

    @Override
    public void processEvent(SessionEvent.a processedEvent) {
    }

    @Override
    public void sendEvents() {
    }

    @Override
    public void deleteAllEvents() {
    }

    @Override
    public boolean rollFileOver() {
        // Always false, so callers are told that no roll-over took place.
        return false;
    }

    @Override
    public void scheduleTimeBasedRollOverIfNeeded() {
    }

    @Override
    public void cancelTimeBasedFileRollOver() {
    }
}

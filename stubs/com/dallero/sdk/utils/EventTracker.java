// Stand-in for the Dallero ad SDK's event tracker: there is no ad server to track events with.
package com.dallero.sdk.utils;

public class EventTracker {

    public void trackEvent(long sessionId, int type, int event) {
    }

    public void trackEventForUnit(long sessionId, int type, int event, int adUnit) {
    }
}

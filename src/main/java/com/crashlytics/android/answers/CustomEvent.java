/*
 * Named event with custom attributes only; the constructor rejects a null name and stores the name
 * as returned by limitStringLength.
 */
package com.crashlytics.android.answers;

public class CustomEvent extends d<CustomEvent> {
    private final String eventName;

    public CustomEvent(String eventName) {
        if (eventName == null) {
            throw new NullPointerException("eventName must not be null");
        }
        // The shortened name, not the argument, is what getEventName and toString later return.
        this.eventName = this.b.limitStringLength(eventName);
    }

    String getEventName() {
        return this.eventName;
    }

    @Override
    public String toString() {
        return "{eventName:\"" + this.eventName + '\"' + ", customAttributes:" + this.customAttributes + "}";
    }
}

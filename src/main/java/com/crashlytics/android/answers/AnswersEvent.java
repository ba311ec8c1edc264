/*
 * Abstract base for typed events: subclasses name their type, and toString prints it with
 * predefined and custom attributes.
 */
package com.crashlytics.android.answers;

import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent> extends d<T> {
    /**
     * Built by a field initializer, so it exists before any subclass constructor body runs.
     */
    final c predefinedAttributes = new c(this.b);

    Map<String, Object> getPredefinedAttributes() {
        return this.predefinedAttributes.b;
    }

    abstract String getEventType();

    @Override
    public String toString() {
        return "{type:\"" + getEventType() + "\", predefinedAttributes:" + this.predefinedAttributes + ", customAttributes:" + this.customAttributes + "}";
    }
}

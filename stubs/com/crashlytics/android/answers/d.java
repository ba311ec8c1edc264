// Replacement for Answers' base event class: the custom attributes every event carries.
package com.crashlytics.android.answers;

import java.util.Map;

public abstract class d<T extends d> {
    /**
     * Bad attributes are always only logged here; Answers throws instead in debuggable builds.
     */
    final AnswersEventValidator b = new AnswersEventValidator(20, 100, false);
    final c customAttributes = new c(this.b);

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        this.customAttributes.a(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, Number value) {
        this.customAttributes.a(key, value);
        return (T) this;
    }

    Map<String, Object> getCustomAttributes() {
        return this.customAttributes.b;
    }
}

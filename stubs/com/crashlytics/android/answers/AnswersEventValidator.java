// Replacement for Answers' AnswersEventValidator: limits on attribute count and string length.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;
import java.util.Map;

class AnswersEventValidator {
    final int maxNumAttributes;
    final int maxStringLength;
    boolean failFast;

    AnswersEventValidator(int maxNumAttributes, int maxStringLength, boolean failFast) {
        this.maxNumAttributes = maxNumAttributes;
        this.maxStringLength = maxStringLength;
        this.failFast = failFast;
    }

    public String limitStringLength(String value) {
        if (value.length() <= maxStringLength) {
            return value;
        }
        logOrThrow(new IllegalArgumentException(String.format(Locale.US, "String is too long, truncating to %d characters", maxStringLength)));
        return value.substring(0, maxStringLength);
    }

    public boolean isNull(Object object, String paramName) {
        if (object != null) {
            return false;
        }
        logOrThrow(new NullPointerException(paramName + " must not be null"));
        return true;
    }

    public boolean isFullMap(Map<String, Object> attributeMap, String key) {
        if (attributeMap.size() < maxNumAttributes || attributeMap.containsKey(key)) {
            return false;
        }
        logOrThrow(new IllegalArgumentException(String.format(Locale.US, "Limit of %d attributes reached, skipping attribute", maxNumAttributes)));
        return true;
    }

    private void logOrThrow(RuntimeException ex) {
        if (failFast) {
            throw ex;
        }
        Fabric.getLogger().e("Answers", "Invalid user input detected", ex);
    }
}

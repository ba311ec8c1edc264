// Replacement for Answers' AnswersAttributes: a checked key-value map of event attributes.
package com.crashlytics.android.answers;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class c {
    final AnswersEventValidator validator;
    final Map<String, Object> b = new ConcurrentHashMap<>();

    c(AnswersEventValidator validator) {
        this.validator = validator;
    }

    void a(String key, String value) {
        if (!validator.isNull(key, "key") && !validator.isNull(value, "value")) {
            putAttribute(validator.limitStringLength(key), validator.limitStringLength(value));
        }
    }

    void a(String key, Number value) {
        if (!validator.isNull(key, "key") && !validator.isNull(value, "value")) {
            putAttribute(validator.limitStringLength(key), value);
        }
    }

    private void putAttribute(String key, Object value) {
        if (!validator.isFullMap(b, key)) {
            b.put(key, value);
        }
    }

    @Override
    public String toString() {
        return new JSONObject(b).toString();
    }
}

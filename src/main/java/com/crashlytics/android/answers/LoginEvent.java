/*
 * Builds a "login" analytics event with the login method and a success flag as predefined
 * attributes, using chainable setters.
 */
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {
    public LoginEvent putMethod(String method) {
        this.predefinedAttributes.a("method", method);
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        // Boolean.toString yields "true" or "false", the same string form LevelEndEvent stores.
        this.predefinedAttributes.a("success", Boolean.toString(success));
        return this;
    }

    @Override
    String getEventType() {
        return "login";
    }
}

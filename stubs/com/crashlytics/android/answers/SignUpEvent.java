// Replacement for Answers' SignUpEvent: the predefined sign-up event.
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent<SignUpEvent> {
    public SignUpEvent putMethod(String method) {
        this.predefinedAttributes.a("method", method);
        return this;
    }

    public SignUpEvent putSuccess(boolean success) {
        this.predefinedAttributes.a("success", Boolean.toString(success));
        return this;
    }

    @Override
    String getEventType() {
        return "signUp";
    }
}

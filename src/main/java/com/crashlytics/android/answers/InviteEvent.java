/*
 * Builds an "invite" analytics event whose only predefined attribute is the invite method, set
 * through a chainable setter.
 */
package com.crashlytics.android.answers;

public class InviteEvent extends AnswersEvent<InviteEvent> {
    public InviteEvent putMethod(String method) {
        this.predefinedAttributes.a("method", method);
        return this;
    }

    @Override
    String getEventType() {
        return "invite";
    }
}

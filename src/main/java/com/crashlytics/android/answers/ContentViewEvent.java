/*
 * Builds a content-view analytics event by storing content name, type and id as predefined
 * attributes under fixed keys. Each setter returns this so calls can be chained, and getEventType
 * tags the event as "contentView".
 */
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {
    public ContentViewEvent putContentName(String contentName) {
        this.predefinedAttributes.a("contentName", contentName);
        return this;
    }

    public ContentViewEvent putContentType(String contentType) {
        this.predefinedAttributes.a("contentType", contentType);
        return this;
    }

    public ContentViewEvent putContentId(String contentId) {
        this.predefinedAttributes.a("contentId", contentId);
        return this;
    }

    @Override
    String getEventType() {
        return "contentView";
    }
}

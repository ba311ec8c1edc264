/*
 * Builds a "rating" analytics event with content id, name and type plus a numeric rating, all
 * stored as predefined attributes through chainable setters.
 */
package com.crashlytics.android.answers;

public class RatingEvent extends AnswersEvent<RatingEvent> {
    public RatingEvent putContentId(String contentId) {
        this.predefinedAttributes.a("contentId", contentId);
        return this;
    }

    public RatingEvent putContentName(String contentName) {
        this.predefinedAttributes.a("contentName", contentName);
        return this;
    }

    public RatingEvent putContentType(String contentType) {
        this.predefinedAttributes.a("contentType", contentType);
        return this;
    }

    public RatingEvent putRating(int rating) {
        // The int is boxed to an Integer, so the rating is kept as a number while the content
        // fields stay strings.
        this.predefinedAttributes.a("rating", Integer.valueOf(rating));
        return this;
    }

    @Override
    String getEventType() {
        return "rating";
    }
}

/*
 * Builds a "levelEnd" analytics event carrying level name, numeric score and a success flag as
 * predefined attributes, with setters returning this for chaining.
 */
package com.crashlytics.android.answers;

public class LevelEndEvent extends AnswersEvent<LevelEndEvent> {
    public LevelEndEvent putLevelName(String levelName) {
        this.predefinedAttributes.a("levelName", levelName);
        return this;
    }

    public LevelEndEvent putScore(Number score) {
        this.predefinedAttributes.a("score", score);
        return this;
    }

    public LevelEndEvent putSuccess(boolean success) {
        // The boolean is stored as the string "true" or "false", not as a Boolean.
        this.predefinedAttributes.a("success", success ? "true" : "false");
        return this;
    }

    @Override
    String getEventType() {
        return "levelEnd";
    }
}

/*
 * Builds a "levelStart" analytics event that holds just the level name as a predefined attribute,
 * through a chainable setter.
 */
package com.crashlytics.android.answers;

public class LevelStartEvent extends AnswersEvent<LevelStartEvent> {
    public LevelStartEvent putLevelName(String levelName) {
        this.predefinedAttributes.a("levelName", levelName);
        return this;
    }

    @Override
    String getEventType() {
        return "levelStart";
    }
}

// Replacement for Crashlytics' dialog texts: the crash-report prompt's texts, taken from the prompt settings.
package com.crashlytics.android.core;

import android.content.Context;

import io.fabric.sdk.android.services.settings.PromptSettingsData;

class ReportDialogText {
    private final PromptSettingsData settings;

    /**
     * The context is unused and the texts come from settings alone, whereas Crashlytics first
     * checks string resources.
     */
    ReportDialogText(Context context, PromptSettingsData settings) {
        this.settings = settings;
    }

    public String getTitle() {
        return settings.a;
    }

    public String getMessage() {
        return settings.b;
    }

    public String getSendButtonTitle() {
        return settings.c;
    }

    public String getCancelButtonTitle() {
        return settings.e;
    }

    public String getAlwaysSendButtonTitle() {
        return settings.g;
    }
}

// Replacement for Fabric's PromptSettingsData: the texts and buttons of the crash-report prompt.
package io.fabric.sdk.android.services.settings;

public class PromptSettingsData {
    public final String a;
    public final String b;
    public final String c;
    public final boolean d;
    public final String e;
    public final boolean f;
    public final String g;

    public PromptSettingsData(String title, String message, String sendButtonTitle, boolean showCancelButton, String cancelButtonTitle, boolean showAlwaysSendButton, String alwaysSendButtonTitle) {
        this.a = title;
        this.b = message;
        this.c = sendButtonTitle;
        this.d = showCancelButton;
        this.e = cancelButtonTitle;
        this.f = showAlwaysSendButton;
        this.g = alwaysSendButtonTitle;
    }
}

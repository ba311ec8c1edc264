// Replacement for Answers' BackgroundManager: whether the app is in the background (no activity resumed).
package com.crashlytics.android.answers;

class k {

    private volatile boolean inBackground = true;

    public void onActivityResumed() {
        inBackground = false;
    }

    public void onActivityPaused() {
        inBackground = true;
    }

    boolean isInBackground() {
        return inBackground;
    }
}

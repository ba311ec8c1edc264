/*
 * Forwards activity lifecycle callbacks to the session analytics manager as START, RESUME, PAUSE
 * and STOP events, and also reports resumes and pauses to the session monitor. Create, save-state
 * and destroy callbacks produce nothing.
 */
package com.crashlytics.android.answers;

import android.app.Activity;
import android.os.Bundle;

class AnswersLifecycleCallbacks extends io.fabric.sdk.android.a.b {
    private final SessionAnalyticsManager analyticsManager;
    private final k sessionMonitor;

    public AnswersLifecycleCallbacks(SessionAnalyticsManager analyticsManager, k sessionMonitor) {
        this.analyticsManager = analyticsManager;
        this.sessionMonitor = sessionMonitor;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.analyticsManager.onLifecycle(activity, SessionEvent.Type.START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.analyticsManager.onLifecycle(activity, SessionEvent.Type.RESUME);
        // The RESUME event goes to the analytics manager before the session monitor is told of the
        // resume.
        this.sessionMonitor.onActivityResumed();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.analyticsManager.onLifecycle(activity, SessionEvent.Type.PAUSE);
        // Likewise, the PAUSE event is handed on before the session monitor hears of the pause.
        this.sessionMonitor.onActivityPaused();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.analyticsManager.onLifecycle(activity, SessionEvent.Type.STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

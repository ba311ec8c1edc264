/*
 * Registers itself for activity lifecycle events when constructed and acts on two of them. A
 * resumed activity becomes ApplicationLoader.currentActivity, and a destroyed one clears that
 * field.
 */
package me.garlenex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import me.garlenex.ApplicationLoader;

/**
 * Follows the activities of the app so that ApplicationLoader.currentActivity is the one in front.
 */
public class ApplicationHelper implements Application.ActivityLifecycleCallbacks {

    public ApplicationHelper(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ApplicationLoader.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only if the destroyed activity is still the recorded one, so an activity that
        // resumed after it is kept.
        if (ApplicationLoader.currentActivity == activity) {
            ApplicationLoader.currentActivity = null;
        }
    }
}

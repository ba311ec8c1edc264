// Replacement for Fabric's ActivityLifecycleManager.Callbacks: activity lifecycle callbacks that do nothing unless overridden.
package io.fabric.sdk.android.a;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class b implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * Fans out activity lifecycle and surface events to two separate lists of registered callbacks.
 * Each event method loops over its list and forwards the same arguments to every callback, in the
 * order the callbacks were added. The add, remove and clear methods lock on the list they change.
 */
package com.draviria.tracker;

import android.app.Activity;
import android.content.Context;

import com.draviria.tracker.face.ActivityChangeCallback;
import com.draviria.tracker.face.ActivitySurfaceChangeCallback;
import com.draviria.tracker.face.SurfaceChangeCallback;

import java.util.ArrayList;
import java.util.List;

public class KwTrackerContext implements ActivitySurfaceChangeCallback {


    /**
     * ArrayList does not reject duplicates, so a callback added twice receives every event twice.
     */
    private List<SurfaceChangeCallback> surfaceChangeCallbacks = new ArrayList<SurfaceChangeCallback>();
    /**
     * Only activity lifecycle events reach these callbacks; surface events go only to the list
     * above.
     */
    private List<ActivityChangeCallback> activityChangeCallbacks = new ArrayList<ActivityChangeCallback>();

    @Override
    public void onCreate(Activity activity) {
        for (ActivityChangeCallback activityChangeCallback : activityChangeCallbacks) {
            activityChangeCallback.onCreate(activity);
        }
    }


    @Override
    public void onPause(Activity activity) {
        for (ActivityChangeCallback activityChangeCallback : activityChangeCallbacks) {
            activityChangeCallback.onPause(activity);
        }
    }


    @Override
    public void onDestory(Activity activity) {
        for (ActivityChangeCallback activityChangeCallback : activityChangeCallbacks) {
            activityChangeCallback.onDestory(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (ActivityChangeCallback activityChangeCallback : activityChangeCallbacks) {
            activityChangeCallback.onResume(activity);
        }
    }

    @Override
    public void onSurfaceCreated(Context context) {
        for (SurfaceChangeCallback callback : surfaceChangeCallbacks) {
            callback.onSurfaceCreated(context);
        }
    }

    @Override
    public void onSurfaceChanged(int surfaceWidth, int surfaceHeight, int previewWidth, int previewHeight) {
        for (SurfaceChangeCallback callback : surfaceChangeCallbacks) {
            callback.onSurfaceChanged(surfaceWidth, surfaceHeight, previewWidth, previewHeight);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        for (SurfaceChangeCallback callback : surfaceChangeCallbacks) {
            callback.onSurfaceDestroyed();
        }
    }

    public void addSurfaceChangeCallback(SurfaceChangeCallback callback) {
        synchronized (surfaceChangeCallbacks) {
            surfaceChangeCallbacks.add(callback);
        }
    }

    /**
     * Removes only the first entry equal to the callback, and returns false when it is not
     * registered.
     */
    public boolean removeSurfaceChangeCallback(SurfaceChangeCallback callback) {
        synchronized (surfaceChangeCallbacks) {
            return surfaceChangeCallbacks.remove(callback);
        }
    }

    /**
     * Drops every surface callback. Activity callbacks are kept and are cleared separately by
     * removeAllActivityChangeCallback.
     */
    public void removeAllSurfaceChangeCallback() {
        synchronized (surfaceChangeCallbacks) {
            surfaceChangeCallbacks.clear();
        }
    }


    public void addActivityChangeCallback(ActivityChangeCallback callback) {
        synchronized (activityChangeCallbacks) {
            activityChangeCallbacks.add(callback);
        }
    }

    /**
     * Returns false when the callback was never added, so calling it twice for one registration
     * fails the second time.
     */
    public boolean removeActivityChangeCallback(ActivityChangeCallback callback) {
        synchronized (activityChangeCallbacks) {
            return activityChangeCallbacks.remove(callback);
        }
    }

    public void removeAllActivityChangeCallback() {
        synchronized (activityChangeCallbacks) {
            activityChangeCallbacks.clear();
        }
    }
}

/*
 * Passes each change of the surface's size, together with the camera preview size, on to the
 * tracker settings, so they always hold the latest pair of sizes. Creating or destroying the
 * surface changes nothing here.
 */
package com.draviria.tracker;

import android.content.Context;

import com.draviria.tracker.face.SurfaceChangeCallback;

/**
 * keeps the settings' view and preview sizes in step with the surface
 */
class SettingsSurfaceCallback implements SurfaceChangeCallback {
    private final KwTrackerSettings settings;

    SettingsSurfaceCallback(KwTrackerSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onSurfaceCreated(Context context) {
    }

    @Override
    public void onSurfaceChanged(int surfaceWidth, int surfaceHeight, int previewWidth, int previewHeight) {
        settings.updateSurfaceViewSize(surfaceWidth, surfaceHeight, previewWidth, previewHeight);
    }

    @Override
    public void onSurfaceDestroyed() {
    }
}

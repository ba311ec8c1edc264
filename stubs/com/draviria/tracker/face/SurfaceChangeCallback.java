// Stand-in for the Kiwi tracker SDK's GL surface callback.
package com.draviria.tracker.face;

import android.content.Context;

public interface SurfaceChangeCallback {
    void onSurfaceCreated(Context context);

    void onSurfaceChanged(int surfaceWidth, int surfaceHeight, int previewWidth, int previewHeight);

    void onSurfaceDestroyed();
}

// Stand-in for the Kiwi tracker SDK's camera helper: reads the orientation from Camera.CameraInfo.
package com.draviria.tracker.utils;

import android.content.Context;
import android.hardware.Camera;

public class FTCameraUtils {

    public static int getOrientation(Context context, int cameraFaceId) {
        try {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraFaceId) {
                    return info.orientation;
                }
            }
        } catch (RuntimeException e) {
            // no camera
        }
        return 0;
    }
}

/*
 * Wraps one KwTrackerManager bound to its own KwTrackerContext. The constructor builds it for the
 * front camera with beauty and face beauty on, and each setter forwards its one value straight to
 * the manager.
 */
package me.garlenex.ui.kiwi;

import android.content.Context;
import android.hardware.Camera;

import com.draviria.tracker.KwFilterType;
import com.draviria.tracker.KwTrackerContext;
import com.draviria.tracker.KwTrackerManager;
import com.draviria.tracker.bean.conf.StickerConfig;

import java.util.List;

/**
 * the camera's face tracker: stickers, filter and beauty settings on the Kiwi tracker
 */
public class TrackerWrapper {
    /**
     * Made with the wrapper and handed to the manager before build(), so getTrackerContext returns
     * the same context the manager works on.
     */
    private final KwTrackerContext trackerContext = new KwTrackerContext();
    private final KwTrackerManager trackerManager;

    public TrackerWrapper(Context context) {
        trackerManager = new KwTrackerManager(context)
                .setTrackerContext(trackerContext)
                .build();
        // The tracker starts on the front camera; switchCamera changes it later.
        trackerManager.switchCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        trackerManager.setBeautyEnabled(true);
        trackerManager.setBeautyFaceEnabled(true);
    }

    public KwTrackerContext getTrackerContext() {
        return trackerContext;
    }

    /**
     * The list is fetched from the manager's sticker manager on each call.
     */
    public List<StickerConfig> getStickers() {
        return trackerManager.getStickerMgr().getStickerConfigs();
    }

    public void setSticker(StickerConfig config) {
        trackerManager.switchSticker(config);
    }

    public void setFilter(KwFilterType type) {
        trackerManager.switchFilter(type);
    }

    public void setBeauty(float level) {
        trackerManager.adjustBeauty(level);
    }

    public void setBigEye(float scale) {
        trackerManager.adjustFaceBigEyeScale(scale);
    }

    public void setThinFace(float scale) {
        trackerManager.adjustFaceThinFaceScale(scale);
    }

    public void switchCamera(int cameraFaceId) {
        trackerManager.switchCamera(cameraFaceId);
    }
}

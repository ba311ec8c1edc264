/*
 * Holds the mutable state shared by the tracker: feature flags, two groups of beauty parameters,
 * watermark, filter and sticker choices, camera id and orientation, and view sizes.
 * KwTrackerManager writes to it as features are switched, and isNeedTrack() and getScale() derive
 * values from that state. The beauty and watermark objects are created once in the constructor,
 * and their setters copy fields into those instances, so references returned by the getters stay
 * current after later updates. Most setters return this for chaining.
 */
package com.draviria.tracker;

import android.hardware.Camera;
import android.util.Log;

import com.draviria.tracker.bean.Filter;
import com.draviria.tracker.bean.WaterMarkSettings;
import com.draviria.tracker.bean.conf.StickerConfig;

/**
 * the settings for control all the features of face track,include the beautyface,beautyface2,
 * beauty,watermark and so on
 *
 */
public class KwTrackerSettings {
    /**
     * The three beauty flags start false, so no beauty feature is on until it is enabled.
     */
    private boolean beautyEnabled;
    private boolean beautyFaceEnabled;
    private boolean beauty2Enabled;
    private int cameraFaceId;
    /**
     * Created once in the constructor; setBeautySettings copies into this instance instead of
     * replacing it.
     */
    private BeautySettings beautySettings;
    private BeautySettings2 beautySettings2;
    /**
     * Also created in the constructor and updated field by field, so getWaterMarkSettings() always
     * returns the same object.
     */
    private WaterMarkSettings waterMarkSettings;
    /**
     * Null until set; isNeedTrack() treats a null distortion type as no distortion.
     */
    private KwFilterType filterType;
    private KwFilterType distortionType;
    private boolean supportDrawPoints;
    private StickerConfig stickerConfig;
    private StickerConfig giftConfig;
    private boolean giftEnabled;
    private Filter filter;
    private StickerConfig expressConfig;
    private boolean expressEnabled;

    // 视图
    private int cameraOrientation;
    /**
     * Zero until updateSurfaceViewSize is called, and getScale() divides by previewWidth.
     */
    private int surfaceViewWidth, surfaceViewHeight;
    private int previewWidth, previewHeight;

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public boolean isGiftEnabled() {
        return giftEnabled;
    }

    public void setGiftEnabled(boolean giftEnabled) {
        this.giftEnabled = giftEnabled;
    }

    public StickerConfig getExpressConfig() {
        return expressConfig;
    }

    public void setExpressConfig(StickerConfig expressConfig) {
        this.expressConfig = expressConfig;
    }

    /**
     * Defaults: thinFaceScale 0.99, bigEyeScale 0.05 and beautyLevel 1; white 0.7, dermabrasion
     * 0.365, saturated 0.2 and pink 0.12; front camera; gift off.
     */
    public KwTrackerSettings() {
        beautySettings = new BeautySettings(0.99f, 0.05f, 1);
        beautySettings2 = new BeautySettings2(0.7f, 0.365f, 0.2f, 0.12f);
        waterMarkSettings = new WaterMarkSettings();
        cameraFaceId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        giftEnabled = false;
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    public boolean isBeautyFaceEnabled() {
        return beautyFaceEnabled;
    }

    public boolean isBeauty2Enabled() {
        return beauty2Enabled;
    }

    /**
     * define whether enable the beauty filter
     */
    public KwTrackerSettings setBeautyEnabled(boolean beautyEnabled) {
        this.beautyEnabled = beautyEnabled;
        return this;
    }

    /**
     * define whether enable the face beautification
     */
    public KwTrackerSettings setBeautyFaceEnabled(boolean beautyFaceEnabled) {
        this.beautyFaceEnabled = beautyFaceEnabled;
        return this;
    }

    /**
     * enable the expression sticker
     */
    public KwTrackerSettings setExpressEnabled(boolean expressEnabled) {
        this.expressEnabled = expressEnabled;
        return this;
    }

    public boolean isExpressEnabled() {
        return expressEnabled;
    }

    /**
     * define whether enable the second beauty filter
     */
    public KwTrackerSettings setBeauty2Enabled(boolean beauty2Enabled) {
        this.beauty2Enabled = beauty2Enabled;
        return this;
    }

    /**
     * define which camera is used
     *
     * @param cameraFaceId defined in {@link android.hardware.Camera.CameraInfo}
     */
    public KwTrackerSettings setCameraFaceId(int cameraFaceId) {
        this.cameraFaceId = cameraFaceId;
        return this;
    }

    public void setCameraOrientation(int cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
    }

    public int getCameraFaceId() {
        return cameraFaceId;
    }

    /**
     * define the params of the watermark
     */
    public KwTrackerSettings setWaterMarkSettings(WaterMarkSettings waterMarkSettings) {
        // Copies each field into the existing object and sets updateWaterMarkFlag to true on every
        // call, even when the values are unchanged; a null argument throws NullPointerException.
        this.waterMarkSettings.enable = waterMarkSettings.enable;
        this.waterMarkSettings.gravity = waterMarkSettings.gravity;
        this.waterMarkSettings.textBitmap = waterMarkSettings.textBitmap;
        this.waterMarkSettings.horizontalMargin = waterMarkSettings.horizontalMargin;
        this.waterMarkSettings.verticalMargin = waterMarkSettings.verticalMargin;
        this.waterMarkSettings.width = waterMarkSettings.width;
        this.waterMarkSettings.height = waterMarkSettings.height;
        this.waterMarkSettings.updateWaterMarkFlag = true;
        return this;
    }

    /**
     * define the params for the basic beauty feature
     */
    public KwTrackerSettings setBeautySettings(BeautySettings beautySettings) {
        // The fields are assigned directly rather than through the setters, so this copy writes no
        // log line.
        this.beautySettings.thinFaceScale = beautySettings.thinFaceScale;
        this.beautySettings.bigEyeScale = beautySettings.bigEyeScale;
        this.beautySettings.beautyLevel = beautySettings.beautyLevel;
        return this;
    }

    /**
     * define the params for the second beauty feature
     */
    public KwTrackerSettings setBeautySettings2(BeautySettings2 beautySettings2) {
        // Same direct copy as setBeautySettings, for all four BeautySettings2 values.
        this.beautySettings2.white = beautySettings2.white;
        this.beautySettings2.dermabrasion = beautySettings2.dermabrasion;
        this.beautySettings2.saturated = beautySettings2.saturated;
        this.beautySettings2.pink = beautySettings2.pink;
        return this;
    }

    public BeautySettings getBeautySettings() {
        return beautySettings;
    }

    public BeautySettings2 getBeautySettings2() {
        return beautySettings2;
    }

    public KwFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(KwFilterType filterType) {
        this.filterType = filterType;
    }

    public KwFilterType getDistortionType() {
        return distortionType;
    }

    public void setDistortionType(KwFilterType distortionType) {
        this.distortionType = distortionType;
    }

    public boolean isSupportDrawPoints() {
        return supportDrawPoints;
    }

    public void setSupportDrawPoints(boolean supportDrawPoints) {
        this.supportDrawPoints = supportDrawPoints;
    }

    public StickerConfig getStickerConfig() {
        return stickerConfig;
    }

    public void setStickerConfig(StickerConfig stickerConfig) {
        this.stickerConfig = stickerConfig;
    }

    public StickerConfig getGiftConfig() {
        return giftConfig;
    }

    public void setGiftConfig(StickerConfig giftConfig) {
        this.giftConfig = giftConfig;
    }

    public int getCameraOrientation() {
        return cameraOrientation;
    }

    /**
     * Stores the sizes that getScale() reads; the camera orientation it also uses is set
     * separately.
     */
    public void updateSurfaceViewSize(int surfaceViewWidth, int surfaceViewHeight, int previewWidth, int
            previewHeight) {
        this.surfaceViewWidth = surfaceViewWidth;
        this.surfaceViewHeight = surfaceViewHeight;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    public float getScale() {
        // 横屏时的缩放参数
        if (cameraOrientation == 90 || cameraOrientation == 270) {
            // For 90 or 270, for example surfaceViewHeight 1920 and previewWidth 1280, the result
            // is 1.5.
            return (float) surfaceViewHeight / previewWidth;
        }
        // For other orientations, for example surfaceViewWidth 1080 and previewWidth 1280, the
        // result is 0.84375; float division means a zero previewWidth gives Infinity or NaN rather
        // than an exception.
        return (float) surfaceViewWidth / previewWidth;
    }

    /**
     * True when any face-based feature is active: beauty face, drawn points, beauty 2, express
     * stickers, a distortion other than DISTORTION_NO, a sticker other than NO_STICKER, or any
     * gift config at all. beautyEnabled and the colour filter do not count, so a setup with only
     * those returns false.
     */
    public boolean isNeedTrack() {
        return beautyFaceEnabled || supportDrawPoints || beauty2Enabled || expressEnabled || (distortionType != null && !distortionType.equals(KwFilterType.DISTORTION_NO)) || (stickerConfig != null &&
                !stickerConfig.equals(StickerConfig.NO_STICKER)) || giftConfig != null;
    }

    public WaterMarkSettings getWaterMarkSettings() {
        return waterMarkSettings;
    }

    public boolean isWaterMarkEnable() {
        return waterMarkSettings.enable;
    }

    /**
     * The fields are package-private so KwTrackerSettings can copy them directly; the public
     * setters log the whole state after each change.
     */
    public static class BeautySettings {
        float thinFaceScale;
        float bigEyeScale;
        float beautyLevel;

        public BeautySettings(float thinFaceScale, float bigEyeScale, float beautyLevel) {
            this.thinFaceScale = thinFaceScale;
            this.bigEyeScale = bigEyeScale;
            this.beautyLevel = beautyLevel;
        }

        public float getBeautyLevel() {
            return this.beautyLevel;
        }

        /**
         * Each setter logs toString() at info level after assigning, so the log shows all three
         * values together.
         */
        public void setBeautyLevel(float beautyLevel) {
            this.beautyLevel = beautyLevel;
            Log.i("Tracker", "BeautySettings changed,settings:" + this.toString());
        }

        public float getThinFaceScale() {
            return this.thinFaceScale;
        }

        public void setThinFaceScale(float thinFaceScale) {
            this.thinFaceScale = thinFaceScale;
            Log.i("Tracker", "BeautySettings changed,settings:" + this.toString());
        }

        public float getBigEyeScale() {
            return this.bigEyeScale;
        }

        public void setBigEyeScale(float bigEyeScale) {
            this.bigEyeScale = bigEyeScale;
            Log.i("Tracker", "BeautySettings changed,settings:" + this.toString());
        }

        @Override
        public String toString() {
            // %s prints each boxed Float with Float.toString, so 0.99f appears as 0.99.
            return String.format("beautyLevel:%s,bigEyeScale:%s,thinFaceScale:%s", new Object[]{Float.valueOf(this.beautyLevel), Float.valueOf(this.bigEyeScale), Float.valueOf(this.thinFaceScale)});
        }
    }

    /**
     * Holds four float levels, and each setter logs all of them after a change, as in
     * BeautySettings.
     */
    public static class BeautySettings2 {
        float white;
        float dermabrasion;
        float saturated;
        float pink;

        public BeautySettings2(float white, float dermabrasion, float saturated, float pink) {
            this.white = white;
            this.dermabrasion = dermabrasion;
            this.saturated = saturated;
            this.pink = pink;
        }

        public float getWhite() {
            return this.white;
        }

        public void setWhite(float white) {
            this.white = white;
            Log.i("Tracker", "BeautySettings2 changed,settings:" + this.toString());
        }

        public float getDermabrasion() {
            return this.dermabrasion;
        }

        public void setDermabrasion(float dermabrasion) {
            this.dermabrasion = dermabrasion;
            Log.i("Tracker", "BeautySettings2 changed,settings:" + this.toString());
        }

        public float getSaturated() {
            return this.saturated;
        }

        public void setSaturated(float saturated) {
            this.saturated = saturated;
            Log.i("Tracker", "BeautySettings2 changed,settings:" + this.toString());
        }

        public float getPink() {
            return this.pink;
        }

        public void setPink(float pink) {
            this.pink = pink;
            Log.i("Tracker", "BeautySettings2 changed,settings:" + this.toString());
        }

        @Override
        public String toString() {
            // Same format approach as BeautySettings, listing white, dermabrasion, saturated and
            // pink in that order.
            return String.format("white:%s,dermabrasion:%s,saturated:%s,pink:%s", new Object[]{Float.valueOf(this.white), Float.valueOf(this.dermabrasion), Float.valueOf(this.saturated), Float.valueOf(this.pink)});
        }
    }
}

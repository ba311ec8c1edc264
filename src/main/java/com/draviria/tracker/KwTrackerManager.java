/*
 * Builds and drives a face-tracking and filter pipeline. The constructor initialises shared
 * helpers and one sound player, and the setters collect optional collaborators. build() fills each
 * missing one with a default, creates the FilterManager, and registers it, the sticker managers
 * and the sound player as surface and activity callbacks on the tracker context. After that, the
 * switch and adjust methods update KwTrackerSettings and pass the FilterManager a new filter list
 * or value, while the draw and track methods forward frames to it. build() must run before those
 * methods, since filterManager is only assigned there.
 */
package com.draviria.tracker;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.blankj.utilcode.utils.Utils;
import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.filter.utils.MagicParams;
import com.draviria.sticker.ExpressStickerMgr;
import com.draviria.sticker.GiftStickerMgr;
import com.draviria.sticker.SoundPlayer;
import com.draviria.sticker.StickerMgr;
import com.draviria.tracker.bean.Filter;
import com.draviria.tracker.bean.KwTrackResult;
import com.draviria.tracker.bean.Sticker;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.face.IExpressStickerMgr;
import com.draviria.tracker.face.IStickerConfigMgr;
import com.draviria.tracker.face.IStickerMgr;
import com.draviria.tracker.face.IsGiftStickerMgr;
import com.draviria.tracker.utils.FTCameraUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The main sdk entry,this class manage the data that be used for control all the face track&filters
 *
 */
public class KwTrackerManager {
    /**
     * Null when the one-argument constructor is used; it is only passed on to the FilterManager in
     * build().
     */
    private String license;
    private FilterManager filterManager;
    private KwTrackerSettings kwTrackerSetting;
    private KwFilterAssembler filterAssembler;
    /**
     * There is no setter for this field, so build() creates an ExpressStickerMgr whenever it is
     * still null.
     */
    private IExpressStickerMgr expressStickerMgr;
    private IStickerMgr stickerMgr;
    private IsGiftStickerMgr giftStickerMgr;
    private KwTrackerContext trackerContext;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this manager; the delayed sticker-clear tasks run there.
     */
    private Handler handler;
    /**
     * One player shared by the face listener, the sticker manager and the activity callbacks, so
     * muting it affects every sound source.
     */
    private SoundPlayer soundPlayer;
    /**
     * Handed to the FilterManager in build(), so it must be set before build() to take part in
     * that call.
     */
    private DefaultFaceTrackListener onFaceTracedListener;

    /**
     * Delegates with a null license.
     */
    public KwTrackerManager(Context context) {
        this(context, null);
    }

    /**
     * The static helpers are initialised first, so the Config.getContext() calls in build() and
     * switchCamera() come after Config.init.
     */
    public KwTrackerManager(Context context, String license) {
        Utils.init(context);
        Config.init(context);
        MagicParams.init(context);
        this.license = license;
        handler = new Handler();
        soundPlayer = new SoundPlayer();
        // The default listener is linked to the shared player at once, so face events can start
        // and stop sounds as soon as build() passes the listener on.
        onFaceTracedListener = new DefaultFaceTrackListener();
        onFaceTracedListener.setSoundPlayer(soundPlayer);
    }

    /**
     * The setters return this so calls can be chained before build(); any value left null is
     * replaced with a default there.
     */
    public KwTrackerManager setTrackerSetting(KwTrackerSettings kwTrackerSettings) {
        this.kwTrackerSetting = kwTrackerSettings;
        return this;
    }

    public KwTrackerManager setFilterAssembler(KwFilterAssembler filterAssembler) {
        this.filterAssembler = filterAssembler;
        return this;
    }

    public KwTrackerManager setStickerMgr(IStickerMgr stickerMgr) {
        this.stickerMgr = stickerMgr;
        return this;
    }

    public KwTrackerManager setGiftStickerMgr(IsGiftStickerMgr giftStickerMgr) {
        this.giftStickerMgr = giftStickerMgr;
        return this;
    }

    public KwTrackerManager setTrackerContext(KwTrackerContext trackerContext) {
        this.trackerContext = trackerContext;
        return this;
    }

    /**
     * Throws IllegalArgumentException when no tracker context was set; every other collaborator
     * falls back to a default.
     */
    public KwTrackerManager build() {
        if (trackerContext == null) {
            throw new IllegalArgumentException("please set trackerContext");
        }
        if (kwTrackerSetting == null) {
            kwTrackerSetting = new KwTrackerSettings();
        }
        if (stickerMgr == null) {
            stickerMgr = new StickerMgr();
        }
        if (giftStickerMgr == null) {
            giftStickerMgr = new GiftStickerMgr();
        }
        if (expressStickerMgr == null) {
            expressStickerMgr = new ExpressStickerMgr();
        }
        if (filterAssembler == null) {
            filterAssembler = new KwFilterAssembler();
        }
        // The settings go to the assembler before createFilters() is called, so the assembler
        // already holds them when it builds the first filter list.
        filterAssembler.setKwTrackerSettings(kwTrackerSetting);
        filterManager = new FilterManager(new FilterGroup(filterAssembler.createFilters(
        )), kwTrackerSetting.getCameraFaceId(), stickerMgr, giftStickerMgr, expressStickerMgr,
                license, filterAssembler, onFaceTracedListener);
        stickerMgr.setSoundController(soundPlayer);

        // Existing callbacks are removed first, so a second build() replaces the old FilterManager
        // instead of adding a second one.
        trackerContext.removeAllSurfaceChangeCallback();
        trackerContext.addSurfaceChangeCallback(filterManager);
        //                add setting changed callback
        trackerContext.addSurfaceChangeCallback(new SettingsSurfaceCallback(kwTrackerSetting));

        // Each manager and the sound player is registered, so all of them receive the same
        // activity lifecycle events.
        trackerContext.removeAllActivityChangeCallback();
        trackerContext.addActivityChangeCallback(filterManager);
        trackerContext.addActivityChangeCallback(stickerMgr);
        trackerContext.addActivityChangeCallback(giftStickerMgr);
        trackerContext.addActivityChangeCallback(expressStickerMgr);
        trackerContext.addActivityChangeCallback(soundPlayer);

        // The orientation of the configured camera is stored in the settings, where getScale()
        // uses it to choose between its two formulas.
        int cameraOrientation = FTCameraUtils.getOrientation(Config.getContext(),
                kwTrackerSetting.getCameraFaceId
                        ());
        kwTrackerSetting.setCameraOrientation(cameraOrientation);

        return this;
    }

    public void setMute(boolean isMuteMode) {
        soundPlayer.setMute(isMuteMode);
    }

    /**
     * The settings are updated before the FilterManager switches, so the id and orientation stored
     * there already match the new camera.
     */
    public void switchCamera(int cameraFaceId) {
        kwTrackerSetting.setCameraFaceId(cameraFaceId);
        int cameraOrientation = FTCameraUtils.getOrientation(Config.getContext(),
                cameraFaceId);
        kwTrackerSetting.setCameraOrientation(cameraOrientation);
        filterManager.switchCamera(cameraFaceId);
    }

    /**
     * The current stickers are captured before switchSticker, and that old list is handed to a
     * StickerDelayClearTask posted 2000 ms later on the handler.
     */
    public void switchSticker(StickerConfig config) {
        List<Sticker> stickers = stickerMgr.getCurrentStickers();
        stickerMgr.switchSticker(config);
        setFilters(filterAssembler.onStickerChanged(config));
        handler.postDelayed(new StickerDelayClearTask(this, stickers), 2000);
    }

    /**
     * Package-private so helper tasks in this package can call it; the release is queued through
     * filterManager.postTask instead of being done here.
     */
    final void releaseStickers(List<Sticker> stickers) {
        filterManager.postTask(new StickerReleaseTask(this, stickers));
    }

    /**
     * The old gift stickers are captured and their clear task is posted before switchSticker is
     * called; the gift flag in the settings is set before the assembler builds the new list.
     */
    public void switchGift(StickerConfig config, int presentFilterType) {
        List<Sticker> stickers = giftStickerMgr.getCurrentStickers();
        handler.postDelayed(new GiftDelayClearTask(this, stickers), 2000);
        giftStickerMgr.switchSticker(config);
        filterManager.switchGift(presentFilterType);
        kwTrackerSetting.setGiftEnabled(true);
        setFilters(filterAssembler.onGiftChanged(config));
    }

    /**
     * The express config and flag are written to the settings first, so isNeedTrack() reflects
     * them by the time frames are drawn.
     */
    public void expressSticker(boolean enabled, StickerConfig stickerConfig) {
        expressStickerMgr.switchSticker(stickerConfig);
        kwTrackerSetting.setExpressConfig(stickerConfig);
        kwTrackerSetting.setExpressEnabled(enabled);
        setFilters(filterAssembler.onSwitchExpressSticker(enabled));
    }

    /**
     * Selects a filter by type; the overload below takes a Filter object, and both replace the
     * whole filter list.
     */
    public void switchFilter(KwFilterType filterType) {
        setFilters(filterAssembler.onFilterChanged(filterType));
    }

    public void switchFilter(Filter filter) {
        setFilters(filterAssembler.onFilterChangeImage(filter));
    }

    public void switchDistortion(KwFilterType distortionFilterType) {
        setFilters(filterAssembler.onDistortionChanged(distortionFilterType));
    }

    /**
     * Each enable method stores its flag in the settings before asking the assembler for a list,
     * so isNeedTrack() and the new list agree.
     */
    public void setBeautyEnabled(boolean enabled) {
        kwTrackerSetting.setBeautyEnabled(enabled);
        setFilters(filterAssembler.onSwitchBeauty(enabled));
    }

    public void setBeauty2Enabled(boolean enabled) {
        kwTrackerSetting.setBeauty2Enabled(enabled);
        setFilters(filterAssembler.onSwitchBeautyFace2(enabled));
    }

    public void setBeautyFaceEnabled(boolean enabled) {
        kwTrackerSetting.setBeautyFaceEnabled(enabled);
        setFilters(filterAssembler.onSwitchBeautyFace(enabled));
    }

    public void switchDrawPoints() {
        setFilters(filterAssembler.onSwitchDrawPoints());
    }

    /**
     * Every switch method ends here, and the FilterManager's list is replaced as a whole rather
     * than edited.
     */
    private void setFilters(List<GPUImageFilter> filters) {
        filterManager.setFilters(filters);
    }

    /**
     * The OES camera texture is first drawn into a 2D texture by the FilterManager, and that
     * texture id then goes through the matching onDrawTexture2D overload.
     */
    public int onDrawOESTexture(int textureId, int width, int height, int cacheTextureId) {
        return onDrawTexture2D(filterManager.drawOESTexture(textureId, width, height), width, height,
                cacheTextureId);
    }

    public int onDrawOESTexture(int textureId, int width, int height, KwTrackResult kwTrackResult) {
        return onDrawTexture2D(filterManager.drawOESTexture(textureId, width, height), kwTrackResult);
    }

    /**
     * isNeedTrack() is passed along, so the FilterManager is told on each frame whether any
     * enabled feature needs face data.
     */
    public int onDrawTexture2D(int inputTextureId, int videoWidth, int videoHeight,
                               int cacheTextureId) {
        return filterManager.drawTexture2D(inputTextureId, videoWidth, videoHeight, cacheTextureId,
                kwTrackerSetting
                        .isNeedTrack());
    }

    public int onDrawTexture2D(int textureId, KwTrackResult kwTrackResult) {
        return filterManager.drawTexture2DWithResult(textureId, kwTrackResult);
    }

    /**
     * Forwards the raw frame with its rotation, size, format and depth value; the result can be
     * passed to the KwTrackResult draw overloads.
     */
    public KwTrackResult track(byte[] yuvBytes, int rotation, int videoWidth, int videoHeight, int
            format, int depthMap) {
        return filterManager.track(yuvBytes, rotation, videoWidth, videoHeight, format, depthMap);
    }

    /**
     * Each adjust method stores the value in the settings and pushes it straight to the
     * FilterManager without rebuilding the filter list.
     */
    public void adjustFaceBigEyeScale(float bigEyeScale) {
        kwTrackerSetting.getBeautySettings().setBigEyeScale(bigEyeScale);
        filterManager.adjustBigEyeScale(bigEyeScale);
    }

    public void adjustFaceThinFaceScale(float thinFaceScale) {
        kwTrackerSetting.getBeautySettings().setThinFaceScale(thinFaceScale);
        filterManager.adjustThinFaceScale(thinFaceScale);
    }

    public void adjustBeauty(float beauty) {
        kwTrackerSetting.getBeautySettings().setBeautyLevel(beauty);
        filterManager.adjustBeautyLevel(beauty);
    }

    public void adjustSkinTonePerfection(float progress) {
        kwTrackerSetting.getBeautySettings2().setWhite(progress);
        filterManager.adjustWhite(progress);
    }

    public void adjustRemoveBlemishes(float progress) {
        kwTrackerSetting.getBeautySettings2().setDermabrasion(progress);
        filterManager.adjustDermabrasion(progress);
    }

    public void adjustSkinToneSaturation(float progress) {
        kwTrackerSetting.getBeautySettings2().setSaturated(progress);
        filterManager.adjustSaturated(progress);
    }

    public void adjustSkinShinningTenderness(float progress) {
        kwTrackerSetting.getBeautySettings2().setPink(progress);
        filterManager.adjustPink(progress);
    }

    /**
     * The manager is returned only through its IStickerConfigMgr type, so callers do not get the
     * switching methods; it is null before build() unless one was set.
     */
    public IStickerConfigMgr getStickerMgr() {
        return stickerMgr;
    }

    public IsGiftStickerMgr getGiftStickerMgr() {
        return giftStickerMgr;
    }

    /**
     * The new listener is given the shared sound player, so its play and stop calls reach the same
     * player the other components use.
     */
    public void setOnFaceTracedListener(DefaultFaceTrackListener onFaceTracedListener) {
        this.onFaceTracedListener = onFaceTracedListener;
        this.onFaceTracedListener.setSoundPlayer(soundPlayer);
    }

    static {
        // Runs once when the class loads and logs the fixed build timestamp at error level.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // build timestamp in epoch milliseconds
        Log.e("tracker", "kiwi filter build time:" + format.format(1492050933672L));
    }

    /**
     * Face-tracked events start the player and lost-face events stop it.
     */
    public static class DefaultFaceTrackListener implements FaceTraceListener {
        private SoundPlayer soundPlayer;

        public void setSoundPlayer(SoundPlayer soundPlayer) {
            this.soundPlayer = soundPlayer;
        }

        @Override
        public void onFaceTraced(boolean isFaceTraced) {
            // With no player set, face events are ignored instead of throwing.
            if(soundPlayer != null) {
                if(isFaceTraced) {
                    soundPlayer.play();
                } else {
                    soundPlayer.stop();
                }
            }
        }
    }
}

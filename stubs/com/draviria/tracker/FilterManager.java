// Stand-in for the Kiwi tracker SDK's render engine: tracks no face; the filters pass the frame through.
package com.draviria.tracker;

import android.app.Activity;
import android.content.Context;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.bean.KwTrackResult;
import com.draviria.tracker.face.ActivityChangeCallback;
import com.draviria.tracker.face.IExpressStickerMgr;
import com.draviria.tracker.face.IStickerMgr;
import com.draviria.tracker.face.IsGiftStickerMgr;
import com.draviria.tracker.face.SurfaceChangeCallback;
import com.draviria.tracker.filter.BigEyeFilter;
import com.draviria.tracker.filter.SkinBeautyFilter;
import com.draviria.tracker.filter.SkinToneFilter;
import com.draviria.tracker.filter.ThinFaceFilter;

import java.util.List;

public class FilterManager implements SurfaceChangeCallback, ActivityChangeCallback {
    private FilterGroup filterGroup;
    private int cameraFaceId;
    private int presentFilterType;
    private final FaceTraceListener faceTraceListener;

    public FilterManager(FilterGroup filterGroup, int cameraFaceId, IStickerMgr stickerMgr,
                         IsGiftStickerMgr giftStickerMgr, IExpressStickerMgr expressStickerMgr,
                         String license, KwFilterAssembler filterAssembler,
                         FaceTraceListener faceTraceListener) {
        this.filterGroup = filterGroup;
        this.cameraFaceId = cameraFaceId;
        this.faceTraceListener = faceTraceListener;
    }

    public synchronized void setFilters(List<GPUImageFilter> filters) {
        FilterGroup old = filterGroup;
        filterGroup = new FilterGroup(filters);
        if (old != null) {
            old.destroy();
        }
    }

    public synchronized List<GPUImageFilter> getFilters() {
        return filterGroup.getFilters();
    }

    public void switchCamera(int cameraFaceId) {
        this.cameraFaceId = cameraFaceId;
    }

    public int getCameraFaceId() {
        return cameraFaceId;
    }

    public void switchGift(int presentFilterType) {
        this.presentFilterType = presentFilterType;
    }

    public int getPresentFilterType() {
        return presentFilterType;
    }

    /**
     * runs the task at once: the stand-in has no GL thread to queue it on
     */
    public void postTask(Runnable task) {
        task.run();
    }

    public int drawOESTexture(int textureId, int width, int height) {
        return textureId;
    }

    public synchronized int drawTexture2D(int inputTextureId, int width, int height, int cacheTextureId, boolean needTrack) {
        if (needTrack && faceTraceListener != null) {
            faceTraceListener.onFaceTraced(false);
        }
        return filterGroup.onDrawFrame(inputTextureId);
    }

    public synchronized int drawTexture2DWithResult(int textureId, KwTrackResult result) {
        return filterGroup.onDrawFrame(textureId);
    }

    public KwTrackResult track(byte[] yuvBytes, int rotation, int width, int height, int format, int depthMap) {
        if (faceTraceListener != null) {
            faceTraceListener.onFaceTraced(false);
        }
        return KwTrackResult.NO_FACE;
    }

    public synchronized void adjustBigEyeScale(float scale) {
        for (GPUImageFilter filter : filterGroup.getFilters()) {
            if (filter instanceof BigEyeFilter) {
                ((BigEyeFilter) filter).setScale(scale);
            }
        }
    }

    public synchronized void adjustThinFaceScale(float scale) {
        for (GPUImageFilter filter : filterGroup.getFilters()) {
            if (filter instanceof ThinFaceFilter) {
                ((ThinFaceFilter) filter).setScale(scale);
            }
        }
    }

    public synchronized void adjustBeautyLevel(float level) {
        for (GPUImageFilter filter : filterGroup.getFilters()) {
            if (filter instanceof SkinBeautyFilter) {
                ((SkinBeautyFilter) filter).setLevel(level);
            }
        }
    }

    public synchronized void adjustWhite(float value) {
        for (GPUImageFilter filter : filterGroup.getFilters()) {
            if (filter instanceof SkinToneFilter) {
                ((SkinToneFilter) filter).setWhite(value);
            }
        }
    }

    public synchronized void adjustDermabrasion(float value) {
        for (GPUImageFilter filter : filterGroup.getFilters()) {
            if (filter instanceof SkinToneFilter) {
                ((SkinToneFilter) filter).setDermabrasion(value);
            }
        }
    }

    public synchronized void adjustSaturated(float value) {
        for (GPUImageFilter filter : filterGroup.getFilters()) {
            if (filter instanceof SkinToneFilter) {
                ((SkinToneFilter) filter).setSaturated(value);
            }
        }
    }

    public synchronized void adjustPink(float value) {
        for (GPUImageFilter filter : filterGroup.getFilters()) {
            if (filter instanceof SkinToneFilter) {
                ((SkinToneFilter) filter).setPink(value);
            }
        }
    }

    @Override
    public void onSurfaceCreated(Context context) {
        filterGroup.init();
    }

    @Override
    public void onSurfaceChanged(int surfaceWidth, int surfaceHeight, int previewWidth, int previewHeight) {
    }

    @Override
    public synchronized void onSurfaceDestroyed() {
        filterGroup.destroy();
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestory(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }
}

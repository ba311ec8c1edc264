/*
 * Builds a fresh, ordered list of GPU image filters from the shared KwTrackerSettings. Each on...
 * method writes one setting into that object and then calls createFilters, so the caller always
 * gets a newly built chain rather than an edited copy of the last one. Settings persist between
 * calls, so every rebuild reflects all earlier changes together. setKwTrackerSettings has to be
 * called before any other method, because all of them read that field.
 */
package com.draviria.tracker;

import android.util.Log;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.filter.BigEyeFilter;
import com.draviria.tracker.filter.DrawPointsFilter;
import com.draviria.tracker.filter.ExpressStickerFilter;
import com.draviria.tracker.filter.GiftFilter;
import com.draviria.tracker.filter.SkinBeautyFilter;
import com.draviria.tracker.filter.SkinToneFilter;
import com.draviria.tracker.filter.StickerFilter;
import com.draviria.tracker.filter.ThinFaceFilter;
import com.draviria.tracker.filter.WaterMarkFilter;
import com.draviria.tracker.bean.Filter;
import com.draviria.tracker.bean.conf.StickerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建多个滤镜实例
 */
public class KwFilterAssembler {

    /**
     * Null until setKwTrackerSettings is called; the settings object is shared and mutated by
     * every change method below.
     */
    KwTrackerSettings kwTrackerSettings;

    //改变滤镜，更新滤镜
    public List<GPUImageFilter> onFilterChanged(KwFilterType filterType) {
        Log.i("FtTracker", "onFilterChanged:" + filterType);
        // Clearing the key-point flag here, as in every change method except onSwitchDrawPoints,
        // means any other change drops the point overlay from the rebuilt list.
        kwTrackerSettings.setSupportDrawPoints(false);
        kwTrackerSettings.setFilterType(filterType);
        return createFilters();
    }

    //改变滤镜，更新滤镜
    public List<GPUImageFilter> onFilterChangeImage(Filter filter) {
        kwTrackerSettings.setSupportDrawPoints(false);
        kwTrackerSettings.setFilter(filter);
        return createFilters();
    }

    //改变贴纸
    public List<GPUImageFilter> onStickerChanged(StickerConfig config) {
        kwTrackerSettings.setSupportDrawPoints(false);
        kwTrackerSettings.setStickerConfig(config);
        return createFilters();
    }

    //改变礼物
    public List<GPUImageFilter> onGiftChanged(StickerConfig config) {
        kwTrackerSettings.setSupportDrawPoints(false);
        kwTrackerSettings.setGiftConfig(config);
        return createFilters();
    }

    //切换表情贴纸
    public List<GPUImageFilter> onSwitchExpressSticker(boolean enable) {
        kwTrackerSettings.setSupportDrawPoints(false);
        kwTrackerSettings.setExpressEnabled(enable);
        return createFilters();
    }

    //  设置美颜
    public List<GPUImageFilter> onSwitchBeauty(boolean beauty) {
        kwTrackerSettings.setSupportDrawPoints(false);
        kwTrackerSettings.setBeautyEnabled(beauty);
        return createFilters();
    }

    //  设置美型
    public List<GPUImageFilter> onSwitchBeautyFace(boolean beauty) {
        kwTrackerSettings.setSupportDrawPoints(false);
        kwTrackerSettings.setBeautyFaceEnabled(beauty);
        return createFilters();
    }

    //  设置美颜2
    public List<GPUImageFilter> onSwitchBeautyFace2(boolean beauty) {
        kwTrackerSettings.setSupportDrawPoints(false);
        kwTrackerSettings.setBeauty2Enabled(beauty);
        return createFilters();
    }

    //  设置关键点
    public List<GPUImageFilter> onSwitchDrawPoints() {
        // Flips the current flag, for example true becomes false. The distortion is reset to NONE
        // and the sticker to NO_STICKER whether the flag was switched on or off.
        kwTrackerSettings.setSupportDrawPoints(!kwTrackerSettings.isSupportDrawPoints());
        kwTrackerSettings.setDistortionType(KwFilterType.NONE);
        kwTrackerSettings.setStickerConfig(StickerConfig.NO_STICKER);
        Log.i("FtTracker", "supportDrawPoints:" + kwTrackerSettings.isSupportDrawPoints());
        return createFilters();
    }

    //改变变形滤镜，更新滤镜
    public List<GPUImageFilter> onDistortionChanged(KwFilterType distortionType) {
        kwTrackerSettings.setSupportDrawPoints(false);
        kwTrackerSettings.setDistortionType(distortionType);
        return createFilters();
    }

    /**
     * Creates new filter instances on every call and returns an empty list when nothing is
     * enabled. The list order follows the order of the checks below: skin beauty, big eye, thin
     * face, skin tone, filter type, filter bean, distortion, sticker, gift, key points, expression
     * sticker, watermark.
     */
    public List<GPUImageFilter> createFilters() {
        KwTrackerSettings.BeautySettings beautySettings = kwTrackerSettings.getBeautySettings();
        KwTrackerSettings.BeautySettings2 beautySettings2 = kwTrackerSettings.getBeautySettings2();
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        if (kwTrackerSettings.isBeautyEnabled()) {
            SkinBeautyFilter skinBeautyFilter = new SkinBeautyFilter();
            skinBeautyFilter.setLevel(beautySettings.getBeautyLevel());
            filters.add(skinBeautyFilter);
        }

        if (kwTrackerSettings.isBeautyFaceEnabled()) {
            ThinFaceFilter thinFaceFilter = new ThinFaceFilter();
            thinFaceFilter.setScale(beautySettings.getThinFaceScale());
            BigEyeFilter bigEyeFilter = new BigEyeFilter();
            bigEyeFilter.setScale(beautySettings.getBigEyeScale());
            // Big eye goes into the list before thin face, even though thin face is constructed
            // first.
            filters.add(bigEyeFilter);
            filters.add(thinFaceFilter);
        }

        if (kwTrackerSettings.isBeauty2Enabled()) {
            SkinToneFilter skinToneFilter = new SkinToneFilter();
            skinToneFilter.setWhite(beautySettings2.getWhite());
            skinToneFilter.setDermabrasion(beautySettings2.getDermabrasion());
            skinToneFilter.setSaturated(beautySettings2.getSaturated());
            skinToneFilter.setPink(beautySettings2.getPink());
            filters.add(skinToneFilter);
        }

        // The filter type and the filter bean below are checked independently, so both can add a
        // filter to the same list; the factory's result is skipped when it returns null.
        if (kwTrackerSettings.getFilterType() != null) {
            GPUImageFilter filter = KwFilterFactory.initFilters(kwTrackerSettings.getFilterType());
            if (filter != null) {
                filters.add(filter);
            }
        }
        if (kwTrackerSettings.getFilter() != null) {
            GPUImageFilter filter = KwFilterFactory.initFilters(kwTrackerSettings.getFilter());
            if (filter != null) {
                filters.add(filter);
            }
        }

        // NONE is non-null, so a reset distortion still reaches the factory, and it is left out
        // only if the factory returns null for it.
        if (kwTrackerSettings.getDistortionType() != null) {
            GPUImageFilter filter = KwFilterFactory.initFilters(kwTrackerSettings.getDistortionType());
            if (filter != null) {
                filters.add(filter);
            }
        }

        // A sticker filter is added only when a config is set and it is not equal to NO_STICKER.
        // The config itself is not passed to the filter here.
        if (kwTrackerSettings.getStickerConfig() != null && !kwTrackerSettings.getStickerConfig().equals(StickerConfig.NO_STICKER)) {
            StickerFilter stickerFilter = new StickerFilter();
            filters.add(stickerFilter);
        }


        if (kwTrackerSettings.getGiftConfig() != null) {
            GiftFilter giftFilter = new GiftFilter();
            filters.add(giftFilter);
            // The listener receives this assembler, the same list object being built and returned
            // (not a copy), and the gift filter.
            giftFilter.setListener(new GiftFilterListener(this, filters, giftFilter));
        }
        if (kwTrackerSettings.isSupportDrawPoints()) {
            DrawPointsFilter drawPointsFilter = new DrawPointsFilter();
            filters.add(drawPointsFilter);
        }

        // The expression sticker needs both the enabled flag and a non-null expression config.
        if (kwTrackerSettings.isExpressEnabled() && kwTrackerSettings.getExpressConfig()!=null) {
            ExpressStickerFilter expressStickerFilter = new ExpressStickerFilter();
            filters.add(expressStickerFilter);
        }
        if (kwTrackerSettings.isWaterMarkEnable()){
            // The watermark filter is given the whole settings object rather than individual
            // values.
            WaterMarkFilter filter = new WaterMarkFilter(kwTrackerSettings);
            filters.add(filter);
        }
        return filters;
    }


    public void setKwTrackerSettings(KwTrackerSettings kwTrackerSettings) {
        this.kwTrackerSettings = kwTrackerSettings;
    }
}

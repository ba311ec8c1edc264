// Stand-in for the Kiwi sticker SDK's expression sticker manager: ships no sticker pack and loads no texture.
package com.draviria.sticker;

import android.app.Activity;

import com.draviria.tracker.bean.Sticker;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.face.IExpressStickerMgr;

import java.util.ArrayList;
import java.util.List;

public class ExpressStickerMgr implements IExpressStickerMgr {
    private List<StickerConfig> stickerConfigs = new ArrayList<>();
    private List<Sticker> currentStickers = new ArrayList<>();
    private StickerConfig currentConfig = StickerConfig.NO_STICKER;

    @Override
    public List<Sticker> getCurrentStickers() {
        return currentStickers;
    }

    @Override
    public void switchSticker(StickerConfig config) {
        currentConfig = config == null ? StickerConfig.NO_STICKER : config;
        currentStickers = new ArrayList<>();
        if (currentConfig != StickerConfig.NO_STICKER && currentConfig.isDownloaded()) {
            currentStickers.add(new Sticker(currentConfig.getName()));
        }
    }

    public StickerConfig getCurrentConfig() {
        return currentConfig;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestory(Activity activity) {
        currentStickers = new ArrayList<>();
    }

    @Override
    public void onResume(Activity activity) {
    }
}

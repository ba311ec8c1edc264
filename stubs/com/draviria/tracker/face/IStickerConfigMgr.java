// Stand-in for the Kiwi tracker SDK's list of sticker packs.
package com.draviria.tracker.face;

import com.draviria.tracker.bean.conf.StickerConfig;

import java.util.List;

public interface IStickerConfigMgr {
    List<StickerConfig> getStickerConfigs();
}

// Stand-in for the Kiwi tracker SDK's gift sticker manager.
package com.draviria.tracker.face;

import com.draviria.tracker.bean.Sticker;
import com.draviria.tracker.bean.conf.StickerConfig;

import java.util.List;

public interface IsGiftStickerMgr extends ActivityChangeCallback, IStickerConfigMgr {
    List<Sticker> getCurrentStickers();

    void switchSticker(StickerConfig config);
}

// Stand-in for the Kiwi tracker SDK's expression sticker manager.
package com.draviria.tracker.face;

import com.draviria.tracker.bean.Sticker;
import com.draviria.tracker.bean.conf.StickerConfig;

import java.util.List;

public interface IExpressStickerMgr extends ActivityChangeCallback {
    List<Sticker> getCurrentStickers();

    void switchSticker(StickerConfig config);
}

// Stand-in for the Kiwi tracker SDK's face sticker manager.
package com.draviria.tracker.face;

import com.draviria.sticker.SoundPlayer;
import com.draviria.tracker.bean.Sticker;
import com.draviria.tracker.bean.conf.StickerConfig;

import java.util.List;

public interface IStickerMgr extends ActivityChangeCallback, IStickerConfigMgr {
    List<Sticker> getCurrentStickers();

    void switchSticker(StickerConfig config);

    void setSoundController(SoundPlayer soundPlayer);
}

package com.draviria.tracker;

import com.draviria.tracker.bean.Sticker;

import java.util.List;

/**
 * releases the stickers of the previous pack once the switch has settled
 */
class StickerDelayClearTask implements Runnable {
    private final KwTrackerManager manager;
    private final List<Sticker> stickers;

    StickerDelayClearTask(KwTrackerManager manager, List<Sticker> stickers) {
        this.manager = manager;
        this.stickers = stickers;
    }

    @Override
    public void run() {
        manager.releaseStickers(stickers);
    }
}

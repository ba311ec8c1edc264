package com.draviria.tracker;

import com.draviria.tracker.bean.Sticker;

import java.util.List;

/**
 * releases the stickers of the previous gift once the switch has settled
 */
class GiftDelayClearTask implements Runnable {
    private final KwTrackerManager manager;
    private final List<Sticker> stickers;

    GiftDelayClearTask(KwTrackerManager manager, List<Sticker> stickers) {
        this.manager = manager;
        this.stickers = stickers;
    }

    @Override
    public void run() {
        manager.releaseStickers(stickers);
    }
}

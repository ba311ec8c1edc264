/*
 * Destroys each sticker in the list it was given, in list order, when run. A null list makes the
 * task do nothing.
 */
package com.draviria.tracker;

import com.draviria.tracker.bean.Sticker;

import java.util.List;

/**
 * frees the given stickers on the render thread
 */
class StickerReleaseTask implements Runnable {
    private final KwTrackerManager manager;
    private final List<Sticker> stickers;

    StickerReleaseTask(KwTrackerManager manager, List<Sticker> stickers) {
        this.manager = manager;
        this.stickers = stickers;
    }

    @Override
    public void run() {
        if (stickers == null) {
            return;
        }
        // A null element would throw here, because the loop checks only the list itself for null.
        for (Sticker sticker : stickers) {
            sticker.destroy();
        }
    }
}

package me.garlenex.ui.kiwi.view;

/**
 * redraws the sticker grid so a sticker's loading state shows
 */
class StickerPostTask implements Runnable {
    private final FaceControl control;

    StickerPostTask(FaceControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        control.mAdapter.notifyDataSetChanged();
    }
}

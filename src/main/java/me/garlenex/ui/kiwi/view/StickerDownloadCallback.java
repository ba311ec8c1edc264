/*
 * Whether the download finishes or fails, the config's loading mark is cleared and a grid redraw
 * is posted to the handler; progress reports are ignored.
 */
package me.garlenex.ui.kiwi.view;

import android.os.Handler;

import com.draviria.tracker.bean.conf.StickerConfig;

import me.garlenex.DownloadController;

/**
 * ends a sticker pack's download: marks it loaded and redraws the grid
 */
class StickerDownloadCallback implements DownloadController.DownloadListener {
    private final FaceControl control;
    private final StickerConfig config;
    private final Handler handler;

    StickerDownloadCallback(FaceControl control, StickerConfig config, Handler handler) {
        this.control = control;
        this.config = config;
        this.handler = handler;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFinish() {
        control.loadingEnd(config);
        // Posted rather than run here, so the redraw happens on the handler's thread even if the
        // download reports from another.
        handler.post(new StickerPostTask(control));
    }

    @Override
    public void onError(int code) {
        control.loadingEnd(config);
        handler.post(new StickerPostTask(control));
    }
}

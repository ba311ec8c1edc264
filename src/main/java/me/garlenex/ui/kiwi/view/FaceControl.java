/*
 * Shows stickers in a five-column grid and tracks which stickers are downloading. The adapter's
 * list starts with a no-sticker entry, so the data item at index i sits at adapter position i + 1.
 * startDownloadTicket marks a sticker as loading, posts a task to the given handler and starts the
 * download; loadingEnd clears the mark, and isLoading reports it in between.
 */
package me.garlenex.ui.kiwi.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.common.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.garlenex.DownloadController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

public class FaceControl extends LinearLayout {

    Context mContext;
    StickerHandler iStickerHandler;
    StickerAdapter2 mAdapter;
    StickerChangeListener onStickerChangeListener;
    /**
     * Three distinct status codes; none of them is read by the methods in this class.
     */
    public static final int FINISH_TO_DOWNLOAD = 0;
    public static final int FAILED_TO_DOWNLOAD = 1;
    public static final int NETWORK_ERROR = 2;
    /**
     * Keyed by sticker name, so two configs with the same name share one loading flag, and
     * restarting a download replaces the stored URL. A concurrent map lets entries be added and
     * removed from different threads.
     */
    private Map<String, String> downloadingStickers = new ConcurrentHashMap<>();

    private void loadingStart(StickerConfig config, String url) {
        downloadingStickers.put(config.getName(), url);
        Logger.d("Tracker", "loading start,name:" + config.getName() + ",url:" + url);
    }

    final void loadingEnd(StickerConfig config) {
        downloadingStickers.remove(config.getName());
        Logger.d("Tracker", "loading end,name:" + config.getName());
    }

    public boolean isLoading(StickerConfig config) {
        return downloadingStickers.containsKey(config.getName());
    }

    public FaceControl(Context context, List<StickerConfig> datas, StickerChangeListener listener, StickerHandler handler) {
        super(context);
        setBackgroundColor(Integer.MIN_VALUE);
        setLayoutParams(LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 200F));
        this.mContext = context;
        this.onStickerChangeListener = listener;
        this.iStickerHandler = handler;
        RecyclerView rv = new RecyclerView(context);
        rv.setPadding(0, AndroidUtilities.dp(10),0,0);
        rv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GridLayoutManager grid = new GridLayoutManager(context, 5);
        grid.setOrientation(GridLayoutManager.VERTICAL);
        rv.setLayoutManager(grid);
        addView(rv);
        // the first entry stands for "no sticker"
        List<StickerConfig> all = new ArrayList<>();
        all.add(StickerConfig.NO_STICKER);
        all.addAll(datas);
        mAdapter = new StickerAdapter2(this, all);
        rv.setAdapter(mAdapter);
    }

    final void startDownloadTicket(final StickerConfig config, Handler handler, final int currentPosition) {
        String downloadUrl = getRealDownloadUrl(config);
        // Recorded before the handler post and the download call, so isLoading already returns
        // true when either the posted task or the download callback runs.
        loadingStart(config, downloadUrl);
        Logger.d("tracker", String.format("start to download sticker,name:%s,url:%s", config.getName(), downloadUrl));
        handler.post(new StickerPostTask(this));
        String path = Config.getStickerPath();
        DownloadController.getInstance().downLoad(downloadUrl, path, new StickerDownloadCallback(this, config, handler));
    }

    /**
     * Returns a fixed base string; no per-sticker part is added here.
     */
    final String getThumbUrl() {
        return "http://cdn.example/";
    }

    /**
     * The config builds the final URL from the prefix passed here.
     */
    private String getRealDownloadUrl(StickerConfig config) {
        return config.getDownloadUrl("http://cdn.example/face_");
    }
}

package me.garlenex.ui.modules;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DownloadController;
import me.garlenex.R;
import me.garlenex.models.Status;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.MomentLoading;
import me.garlenex.ui.modules.views.InfoLayout;
import me.garlenex.ui.modules.views.MusicLayout;
import me.garlenex.ui.modules.views.PhotoLayout;
import me.garlenex.ui.modules.views.StickerLayout;
import me.garlenex.ui.modules.views.TextLayout;
import me.garlenex.ui.modules.views.VideoLayout;
import me.garlenex.ui.modules.views.VoiceLayout;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.FileUtils;
import me.garlenex.utils.Logger;
import me.garlenex.utils.Md5Utils;

public class WindowMod extends FrameLayout {

    private final static String TAG = "WINDOW";

    private final Context mContext;

    private PhotoLayout mPhotoLayout;//显示单张图片和多张图片
    private VoiceLayout mVoiceLayout;//显示语音
    private VideoLayout mVideoLayout;//显示视频
    private MusicLayout mMusicLayout;//背景音乐
    private StickerLayout mStickerLayout;//贴纸layout
    private TextLayout mTextLayout;//文字
    private InfoLayout infoLayout;//顶部用户信息布局

    private MomentLoading mLoading;// 加载中

    /**
     * Starts as NONE; only resume() and ready() leave NONE and start the download task, and
     * destory() sets it back to NONE so the next call downloads and builds again.
     */
    private PlayStatus status = PlayStatus.NONE;
    /**
     * Passed to VoiceLayout.resume; nothing in this class assigns it, so it stays false.
     */
    private boolean isAutoPlayVoice = false;//是否自动播放语音
    /**
     * Used only in the debug log messages.
     */
    private int position = 0;

    public Status data;
    /**
     * Only decides whether setStatus() shows the spinner; it starts no loading itself.
     */
    private boolean isLoading = true;

    public WindowMod(Context context, int position) {
        super(context);
        this.mContext = context;
        this.position = position;
        this.setBackgroundResource(R.mipmap.ic_edit_bg);
        // 加载框
        mLoading = new MomentLoading(context);
        // Added first, so every content view added later is drawn above the spinner in the
        // FrameLayout.
        addView(mLoading, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
    }

    /**
     * 是否加载View
     */
    public void setIsLoading(boolean b) {
        isLoading = b;
    }

    public void setStatus(Status status) {
        data = status;
        if( isLoading ) mLoading.show();
    }

    /**
     * 获取绑定的数据
     */
    public Status getData() {
        return data;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            List<String> images = new ArrayList<String>();
            if (data.getType() == Status.StatusType.PHOTO && data.getPhotos() != null) { //图片
                for (Status.StatusPhoto p : data.getPhotos()) {
                    if (!TextUtils.isEmpty(p.getUrl()) && p.getUrl().contains("http://")) {
                        images.add(p.getUrl());
                    }
                }
            } else if (data.getType() == Status.StatusType.VOICE && data.getVoice() != null
                    && !TextUtils.isEmpty(data.getVoice().getUrl())) { //音频
                if (data.getVoice().getUrl().contains("http://")) {
                    images.add(data.getVoice().getUrl());
                }
            } else if (data.getType() == Status.StatusType.VIDEO && data.getVideo() != null
                    && !TextUtils.isEmpty(data.getVideo().getUrl())) { //视频
                if (data.getVideo().getUrl().contains("http://")) {
                    images.add(data.getVideo().getUrl());
                }
            }
            //背景音乐
            if (data.getBgmusic() != null && !TextUtils.isEmpty(data.getBgmusic().getUrl())) {
                if (!TextUtils.isEmpty(data.getBgmusic().getUrl())) {
                    if (data.getBgmusic().getUrl().contains("http://")) {
                        images.add(data.getBgmusic().getUrl());
                    }
                }
            }

            //贴纸
            if (data.getBgsticker() != null && data.getBgsticker().size() > 0) {
                for (Status.StatusSticker sticker : data.getBgsticker()) {
                    if (!TextUtils.isEmpty(sticker.getUrl())) {
                        if (sticker.getUrl().contains("http://")) {
                            images.add(sticker.getUrl());
                        }
                    }
                }
            }
            // The counter is set to the full total before any download starts. For example, two
            // photo URLs plus one music URL give 3, so the third callback brings it to 0 and
            // initView runs once.
            waitDownloadCount = images.size();

            //开始下载文件
            if (waitDownloadCount > 0) {//需要在服务器下载文件
                for (String p : images) {
                    // All downloads share one listener, so the callbacks only count completions
                    // and do not identify which file finished.
                    DownloadController.getInstance().downLoad(p, getTempFile(p), downloadListener);
                }
            } else {//显示界面
                // With nothing to download, the views are built straight away on the UI thread.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
            }
        }
    };

    //等待下载的文件个数
    private int waitDownloadCount = 0;
    /**
     * A finish and an error both count toward completion. After a failed download initView still
     * runs, and it keeps the remote URL because no temp file exists for it.
     */
    private final DownloadController.DownloadListener downloadListener = new DownloadController.DownloadListener() {
        @Override
        public void onFinish() { //下载资源
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    waitDownloadCount--;
                    if (waitDownloadCount == 0) {//所有文件下载完毕
                        initView();
                    }
                }
            });
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onError(int id) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    waitDownloadCount--;
                    if (waitDownloadCount == 0) {//所有文件下载完毕
                        initView();
                    }
                }
            });
        }
    };

    /**
     * 开始准备播放
     */
    private void initReadyRes() {
        // The Thread object is never started; the executor only calls its run(), which runs the
        // runnable above.
        Thread t = new Thread(runnable);
        ApplicationLoader.cachedExecutor.execute(t);
    }


    /**
     * 显示内容View
     */
    private void initView() {
        // Without data, the spinner stays visible and no child views are built.
        if (data == null) {
            mLoading.show();
            return;
        }
        mLoading.dismiss();
        // In READY the views are built but not started; in SHOW they are also resumed.
        boolean isShow = (status == PlayStatus.SHOW);
        if (data.getType() == Status.StatusType.PHOTO) { //图片
            if (data.getPhotos() != null && data.getPhotos().size() > 0) {
                for (Status.StatusPhoto p : data.getPhotos()) {
                    // The existence check uses the same name the download used. Once the URL is
                    // replaced with the absolute path, a later getTempFile on it hashes the path
                    // instead of the URL.
                    File f = new File(getTempFile(p.getUrl()));
                    if (f.exists()) {
                        p.setUrl(f.getAbsolutePath());
                    }
                }
                //显示图片
                if (mPhotoLayout == null) {//不存在
                    mPhotoLayout = new PhotoLayout(mContext);
                    addView(mPhotoLayout, LayoutHelper.createFrame(-1, -1.0F));
                    mPhotoLayout.setPhotos(data.getPhotos());
                }
                //播放
                if (isShow) mPhotoLayout.resume();
            } else {
                // An empty photo list removes any photo view left from an earlier build.
                if (mPhotoLayout != null) {
                    mPhotoLayout.destory();
                    removeView(mPhotoLayout);
                    mPhotoLayout = null;
                }
            }
        } else if (data.getType() == Status.StatusType.VOICE) { //音频
            if (data.getVoice() != null) {
                File f = new File(getTempFile(data.getVoice().getUrl()));
                if (f.exists()) {
                    data.getVoice().setUrl(f.getAbsolutePath());
                }
                //显示语音
                if (mVoiceLayout == null) {//不存在
                    mVoiceLayout = new VoiceLayout(mContext);
                    addView(mVoiceLayout, LayoutHelper.createFrame(-1, -1.0F));
                    mVoiceLayout.setVoice(data.getVoice());
                }
                //播放
                if (isShow) mVoiceLayout.resume(isAutoPlayVoice);
            } else {
                if (mVoiceLayout != null) {
                    mVoiceLayout.destory();
                    removeView(mVoiceLayout);
                    mVoiceLayout = null;
                }
            }
        } else if (data.getType() == Status.StatusType.VIDEO) { //视频
            if (data.getVideo() != null) {
                File f = new File(getTempFile(data.getVideo().getUrl()));
                if (f.exists()) {
                    data.getVideo().setUrl(f.getAbsolutePath());
                }
                //显示视频
                if (mVideoLayout == null) {//不存在
                    mVideoLayout = new VideoLayout(mContext);
                    addView(mVideoLayout, LayoutHelper.createFrame(-1, -1.0F));
                    mVideoLayout.setVideo(data.getVideo());
                }
                //播放
                if (isShow) mVideoLayout.resume();
            } else {
                if (mVideoLayout != null) {
                    mVideoLayout.destory();
                    removeView(mVideoLayout);
                    mVideoLayout = null;
                }
            }
        }

        //贴纸
        if (data.getBgsticker() != null && data.getBgsticker().size() > 0) {
            for (Status.StatusSticker p : data.getBgsticker()) {
                File f = new File(getTempFile(p.getUrl()));
                if (f.exists()) {
                    // Makes sure the local path for a gif sticker still ends in ".gif", matching
                    // the original URL.
                    if (p.getUrl().toLowerCase().endsWith(".gif") && !f.getAbsolutePath().endsWith(".gif")) {
                        p.setUrl(f.getAbsolutePath() + ".gif");
                    } else {
                        p.setUrl(f.getAbsolutePath());
                    }
                }
            }
            if (mStickerLayout == null) {//不存在
                mStickerLayout = new StickerLayout(mContext);
                addView(mStickerLayout, LayoutHelper.createFrame(-1, -1.0F));
                mStickerLayout.setStickers(data.getBgsticker());
            }
            //播放
            if (isShow) mStickerLayout.resume();
        } else {
            if (mStickerLayout != null) {
                mStickerLayout.destory();
                removeView(mStickerLayout);
                mStickerLayout = null;
            }
        }
        //背景音乐
        if (mMusicLayout == null) {//不存在
            mMusicLayout = new MusicLayout(mContext);
            addView(mMusicLayout, LayoutHelper.createFrame(-1, -1.0F));
        }
        if (data.getBgmusic() != null && !TextUtils.isEmpty(data.getBgmusic().getUrl())) {
            File f = new File(getTempFile(data.getBgmusic().getUrl()));
            if (f.exists()) {
                data.getBgmusic().setUrl(f.getAbsolutePath());
            }
            mMusicLayout.setMusic(data.getBgmusic());
        }
        //播放
        if (isShow) mMusicLayout.resume();

        //文字
        if (data.getText_blob() != null) {
            //显示文字
            if (mTextLayout == null) {//不存在
                mTextLayout = new TextLayout(mContext);
                addView(mTextLayout, LayoutHelper.createFrame(-1, -1.0F));
                mTextLayout.setText(data.getText_blob());
            }
            //播放
            if (isShow) mTextLayout.resume();
        } else {
            if (mTextLayout != null) {
                mTextLayout.destory();
                removeView(mTextLayout);
                mTextLayout = null;
            }
        }
        //用户信息
        if (data.getCreate_user() != null) {
            if (infoLayout == null) {
                // InfoLayout is built from the background music object, while the check above only
                // tests that a creator exists.
                infoLayout = new InfoLayout(mContext, data.getBgmusic());
                addView(infoLayout, LayoutHelper.createFrame(-1, -2, Gravity.TOP));
            }
            if (isShow) infoLayout.resume();
        } else {
            if (infoLayout != null) {
                infoLayout.destory();
                removeView(infoLayout);
                infoLayout = null;
            }
        }
        // 消除入场标志
        if (data.getIsShowAnim() == 1) {
            data.setIsShowAnim(0);
        }
    }


    /**
     * 显示相关文件
     */
    public void resume() {
        Logger.logDebug(TAG, "显示:" + position);
        // Moves NONE to SHOW and starts fetching. The background task sets the counter later, so
        // this check sees whatever value the counter held before the task runs.
        if (status == PlayStatus.NONE) {
            status = PlayStatus.SHOW;
            initReadyRes();//需要网络
            if (waitDownloadCount > 0) mLoading.show();
        } else if (status == PlayStatus.READY || status == PlayStatus.SHOW) {
            status = PlayStatus.SHOW;
            //图片
            if (mPhotoLayout != null) {
                mPhotoLayout.resume();
            }

            //视频
            if (mVideoLayout != null) {
                mVideoLayout.resume();
            }

            //语音
            if (mVoiceLayout != null) {
                mVoiceLayout.resume(isAutoPlayVoice);
            }

            //背景音乐
            if (mMusicLayout != null) {
                mMusicLayout.resume();
            }

            //贴纸
            if (mStickerLayout != null) {
                mStickerLayout.resume();
            }

            //文字
            if (mTextLayout != null) {
                mTextLayout.resume();
            }
            //用户信息
            if (infoLayout != null) {
                infoLayout.resume();
            }
        }
    }

    /**
     * 准备播放
     */
    public void ready() {
        // From SHOW this pauses the children but keeps the music playing; from NONE it prefetches
        // without playback. In READY nothing happens.
        if (status == PlayStatus.SHOW) {//显示中
            pause(false);
        } else if (status == PlayStatus.NONE) {
            Logger.logDebug(TAG, "准备:" + position);
            status = PlayStatus.READY;
            initReadyRes();
        }
    }

    /**
     * 暂停播放
     */
    public void pause(boolean isStopAudio) {
        Logger.logDebug(TAG, "暂停:" + position);
        // Always sets READY, even when called while in NONE.
        status = PlayStatus.READY;
        //视频
        if (mVideoLayout != null) {
            mVideoLayout.pause();
        }

        //图片
        if (mPhotoLayout != null) {
            mPhotoLayout.pause();
        }

        //语音
        if (mVoiceLayout != null) {
            mVoiceLayout.pause();
        }

        //贴纸
        if (mStickerLayout != null) {
            mStickerLayout.pause();
        }

        //文字
        if (mTextLayout != null) {
            mTextLayout.pause();
        }

        //背景音乐
        if (mMusicLayout != null && isStopAudio) {
            mMusicLayout.stop();
        }

        //用户信息
        if (infoLayout != null) {
            infoLayout.pause();
        }
    }

    /**
     * 销毁
     */
    public void destory(boolean isStopAudio) {
        Logger.logDebug(TAG, "销毁:" + position);
        // Set to NONE first, so a later resume() or ready() downloads and builds the views again.
        status = PlayStatus.NONE;
        //视频
        if (mVideoLayout != null) {
            mVideoLayout.destory();
            removeView(mVideoLayout);
            mVideoLayout = null;
        }

        //图片
        if (mPhotoLayout != null) {
            mPhotoLayout.destory();
            removeView(mPhotoLayout);
            mPhotoLayout = null;
        }

        //语音
        if (mVoiceLayout != null) {
            mVoiceLayout.destory();
            removeView(mVoiceLayout);
            mVoiceLayout = null;
        }

        //贴纸
        if (mStickerLayout != null) {
            mStickerLayout.destory();
            removeView(mStickerLayout);
            mStickerLayout = null;
        }

        //文字
        if (mTextLayout != null) {
            mTextLayout.destory();
            removeView(mTextLayout);
            mTextLayout = null;
        }

        //背景音乐
        if (mMusicLayout != null && isStopAudio) {
            mMusicLayout.stop();
            removeView(mMusicLayout);
            mMusicLayout = null;
        }

        //用户信息
        if (infoLayout != null) {
            infoLayout.destory();
            removeView(infoLayout);
            infoLayout = null;
        }
        // Shows the spinner again, because all content views except possibly the music view have
        // been removed.
        mLoading.show();
    }

    private String getTempFile(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String suffix = url.toLowerCase().endsWith(".gif") ? ".gif" : "";
        return FileUtils.getTempFolder() + File.separator + Md5Utils.getMD5(url) + suffix;
    }

    //播放状态
    enum PlayStatus {
        SHOW, //显示中
        READY, //已准备，未显示
        NONE,   //什么都未显示
    }
}

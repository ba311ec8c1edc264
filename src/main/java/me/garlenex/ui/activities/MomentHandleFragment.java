/*
 * Editing screen for a new voice, photo or video moment, built through one of three static
 * factories that pass a type and a file path, photo paths or a bitmap. onFragmentCreate reads the
 * arguments, onCreateView stacks a content layer under a transparent HandlerControView, and
 * setupContent fills the content layer according to the type. The control view reports text,
 * music, stickers, expiry time and mute through controlListener, which stores them in fields. On
 * send, sendStatus builds a Status from those fields and presents the preview. onFragmentDestroy
 * releases the bitmap, players and child views.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.DrewBackground;
import me.garlenex.models.MusicItem;
import me.garlenex.models.Status;
import me.garlenex.ui.adapters.DrewBackgroundAdapter;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.HandlerControView;
import me.garlenex.ui.components.MyStickerView;
import me.garlenex.ui.components.VoiceBtn;
import me.garlenex.ui.modules.views.PhotoLayout;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.FileUtils;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.Logger;

public class MomentHandleFragment extends BaseFragment2 {

    /**
     * True while toggleVoicePlayback has started the voice clip; cleared by a pause, by playback
     * completion or by stopVoicePlayer.
     */
    private boolean isVoicePlaying = false;
    /**
     * Set true on each touch down and recomputed on every move, so the touch area toggles playback
     * on release only if the finger stayed within range.
     */
    private boolean touchClickable = true;
    /**
     * End time last reported through onTime and copied into the Status on send; stays 0 if the
     * control view never reports one.
     */
    private long expiredSeconds = 0;
    private long videoDuration = 0;// 视频时长
    /**
     * 1 for muted and 0 for sound, sent as StatusVideo.v_mute and also applied when the video
     * player becomes prepared.
     */
    private int videoMute = 0;// 是否静音
    /**
     * Cleared on the first onSend so that repeated send taps build and present only one preview.
     */
    private boolean canSend = true;

    /**
     * Built from the control view's sticker models at send time; stays null when there are no
     * stickers, so the Status then gets null.
     */
    private List<Status.StatusSticker> stickers;
    private Status.StatusMusic statusMusic;
    private Status.StatusText statusText;

    private RelativeLayout rootLayout, contentLayout;
    private DrewBackgroundAdapter backgroundAdapter;
    private HandlerControView controlView;
    private RelativeLayout touchLayout, voicePanel;// 语音页面使用
    private ImageView bgImageView; // 语音页面使用
    private MediaPlayer audioPlayer, videoPlayer;

    /**
     * bgPicUrl holds the basename of the chosen voice background for the Status; bgFileName holds
     * its local file, passed to the preview.
     */
    private String bgPicUrl, bgFileName;
    private VoiceBtn voiceBtn; // 语音模块

    private ArrayList<String> photoPaths;
    private String fileName;
    private PhotoLayout photoLayout;
    private VideoView videoView;
    private Status.StatusType statusType;
    private Context context;
    /**
     * Set only by the bitmap factory; when present, the photo branch merges it into a temp file
     * instead of reading photoPaths.
     */
    private Bitmap sourceBitmap;

    @Override
    public String Tag() {
        return "HandlePageActivity";
    }

    /**
     * Private, so instances come only from the instance factories, which set the Bundle keys read
     * in onFragmentCreate.
     */
    private MomentHandleFragment(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        ApplicationLoader.ddEvent("Moment", "HandleOpen");
        // Keys missing from the Bundle give null, so the bitmap factory leaves photoPaths and
        // fileName null until a merge adds a path.
        photoPaths = (ArrayList<String>) arguments.getSerializable("photos");
        fileName = arguments.getString("file_name");
        statusType = (Status.StatusType) arguments.getSerializable("type");
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        // The fragment owns the bitmap passed to instance(Bitmap) and recycles it here, so the
        // caller must not draw it afterwards.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (controlView != null) {
            controlView.destory();
        }
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
            videoView = null;
        }
        if (audioPlayer != null) {
            audioPlayer.pause();
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer = null;
        }
        if (photoLayout != null) {
            photoLayout.destory();
        }

    }

    /**
     * 相册
     */
    public static MomentHandleFragment instance(ArrayList<String> photos) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", photos);
        bundle.putSerializable("type", Status.StatusType.PHOTO);
        return new MomentHandleFragment(bundle);
    }

    /**
     * 相册合并
     */
    public static MomentHandleFragment instance(Bitmap bitmap) {
        Bundle bundle = new Bundle();
        MomentHandleFragment fragment = new MomentHandleFragment(bundle);
        fragment.sourceBitmap = bitmap;
        bundle.putSerializable("type", Status.StatusType.PHOTO);
        return fragment;
    }

    /**
     * 录音、视频
     */
    public static MomentHandleFragment instance(String filename, Status.StatusType type) {
        Bundle bundle = new Bundle();
        bundle.putString("file_name", filename);
        bundle.putSerializable("type", type);
        return new MomentHandleFragment(bundle);
    }

    @Override
    public boolean onBackPressed() {
        if (super.onBackPressed()) {
            closeWithConfirm();
        }
        return false;
    }

    /**
     * Acts only when controlView.isBack() is true. An open voice background panel is hidden first,
     * so a back press there only closes the picker; otherwise a confirm dialog decides whether to
     * leave.
     */
    private void closeWithConfirm() {
        if (controlView.isBack()) {
            if (voicePanel != null && voicePanel.getVisibility() == View.VISIBLE) {
                voicePanel.setVisibility(View.GONE);
            } else {
                getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSecondary() {
                        if (controlView != null) {
                            controlView.closeView();
                        }
                        if (videoView != null) {
                            videoView.stopPlayback();
                            videoView = null;
                        }
                        // 停止音频播放
                        stopVoicePlayer();
                        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishFragment();
                            }
                        }, 200);
                        System.gc();
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onPrimary() {

                    }
                }).show(LocaleController.getString(R.string.tip_handler_exit), LocaleController.getString(R.string.goon), LocaleController.getString(R.string.leave));
            }
        }
    }

    /**
     * Translates control view events into the fields that sendStatus reads later.
     */
    private final HandlerControView.ControlListener controlListener = new HandlerControView.ControlListener() {
        @Override
        public void onClose() {
            closeWithConfirm();
        }

        @Override
        public void onMute(boolean mute) {
            // Applied at once when the video player is already prepared; otherwise only videoMute
            // is set and onPrepared applies it.
            if (mute) {
                if (videoPlayer != null) videoPlayer.setVolume(0, 0);
                videoMute = 1;
            } else {
                if (videoPlayer != null) videoPlayer.setVolume(1, 1);
                videoMute = 0;
            }
        }

        @Override
        public void onSend() {
            if (canSend) {
                canSend = false;
                sendStatus();
            }
        }

        @Override
        public void onVoiceBg() {
            if (voicePanel != null) {
                if (voicePanel.getVisibility() == View.GONE) {
                    voicePanel.setVisibility(View.VISIBLE);
                } else {
                    voicePanel.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onTime(long startTime, long endTime) {
            // Only the end time is kept; startTime is not used.
            expiredSeconds = endTime;
        }

        @Override
        public void onWord(String text, int color, int size, int bgColor, boolean bold, List<Float> margin) {
            // Created on the first onWord and overwritten on each later call; if no text is ever
            // entered it stays null and the Status gets no text blob.
            if (statusText == null) {
                statusText = new Status.StatusText();
            }
            statusText.setText(text);
            statusText.setColor(color);
            statusText.setSize(size);
            statusText.setT_background(bgColor);
            statusText.setT_bold(bold);
            statusText.setPosition(margin);
        }

        @Override
        public void onMusic(MusicItem item) {
            // A null item clears the music selection so no music is sent.
            if (item != null) {
                if (statusMusic == null) {
                    statusMusic = new Status.StatusMusic();
                }
                statusMusic.setUrl(item.getBasename());
                statusMusic.setLocal_url(item.getFilename());
            } else {
                statusMusic = null;
            }
        }

        @Override
        public void onSelectLocalMusic() {
            if (controlView != null) {
                controlView.clearCurrMusic();
            }
            final MusicListActivity activity = new MusicListActivity();
            activity.setOnDoneListener(new MusicListActivity.DoneListener() {
                @Override
                public void onDone(final String localPath, final String url) {
                    ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (controlView != null) {
                                controlView.hideMusic();
                                if (localPath != null && !TextUtils.isEmpty(url)) {
                                    if (statusMusic == null) {
                                        statusMusic = new Status.StatusMusic();
                                    }
                                    // statusMusic carries the server url plus the local path,
                                    // while a separate StatusMusic whose url is the local path
                                    // drives playback in the control view.
                                    statusMusic.setUrl(url); // 传给服务器的链接
                                    statusMusic.setLocal_url(localPath);
                                    // 本地播放的链接
                                    Status.StatusMusic locals = new Status.StatusMusic();
                                    locals.setUrl(localPath);
                                    controlView.playLocalMusic(locals);
                                }
                            }
                        }
                    }, 300);
                }
            });
            presentFragment(activity);
        }
    };

    @Override
    public View onCreateView(Context context) {
        this.context = context;
        // The content layer is added before the control view so the controls draw on top;
        // setupContent runs afterwards, so a voice panel added to rootLayout sits above both.
        actionBar.setVisibility(View.GONE);
        // 创建内容
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(Color.WHITE);
        // 底层内容容器
        contentLayout = new RelativeLayout(context);
        rootLayout.addView(contentLayout, LayoutHelper.createRelative(-1, -1));
        // 编辑控制器
        controlView = new HandlerControView(context, statusType, this);
        controlView.setBackgroundColor(Color.TRANSPARENT);
        controlView.setListener(controlListener);
        rootLayout.addView(controlView, LayoutHelper.createRelative(-1, -1));
        // Needs context, contentLayout and controlView already set, since the branches add views
        // to the layouts.
        setupContent();
        return rootLayout;
    }

    // 发表动态
    private void sendStatus() {
        // Each sticker's position is stored as [width, height, imageX, imageY]; a 200x120 sticker
        // at image point (50, 80) gives [200, 120, 50, 80].
        if (controlView != null && controlView.getStickers() != null && controlView.getStickers().size() >= 1) {
            if (stickers == null) {
                stickers = new ArrayList<>();
            }
            List<HandlerControView.StickerModel> list = controlView.getStickers();
            for (int i = 0; i < list.size(); i++) {
                HandlerControView.StickerModel model = list.get(i);
                Status.StatusSticker sticker = new Status.StatusSticker();
                MyStickerView stickerView = model.getStickerView();
                List<Float> position = new ArrayList<>();
                position.add((float) stickerView.getWidth());
                position.add((float) stickerView.getHeight());
                position.add(stickerView.getImageX());
                position.add(stickerView.getImageY());
                sticker.setPosition(position);
                sticker.setUrl(model.getBasename());
                sticker.setLocal_url(model.getFilename());
                stickers.add(sticker);
            }
        }
        // Fields shared by every type; null text, stickers or music stay null in the Status.
        Status status = new Status();
        status.setType(statusType);
        status.setText_blob(statusText);
        status.setExpired_seconds(expiredSeconds);
        status.setBgsticker(stickers);
        status.setBgmusic(statusMusic);
        // 如果是语音
        if (statusType == Status.StatusType.VOICE) {
            Status.StatusVoice voice = new Status.StatusVoice();
            voice.setUrl(fileName);
            voice.setBgpic(bgPicUrl);
            // Uses the button's current circle colour, which a background pick with a non-zero
            // colour may have changed.
            voice.setColor(voiceBtn.getCircleColor());
            status.setVoice(voice);
        } else if (statusType == Status.StatusType.PHOTO) {
            List<Status.StatusPhoto> photos = new ArrayList<>();
            // With no photo paths the Status gets an empty photo list.
            if (photoPaths != null) {
                for (int i = 0; i < photoPaths.size(); i++) {
                    Status.StatusPhoto photo = new Status.StatusPhoto();
                    photo.setUrl(photoPaths.get(i)); // 设置本地连接
                    photos.add(photo);
                }
            }
            status.setPhotos(photos);
        } else if (statusType == Status.StatusType.VIDEO) {
            Status.StatusVideo video = new Status.StatusVideo();
            video.setUrl(fileName);
            // MediaPlayer.getDuration is in milliseconds; it stays 0 if the player never became
            // prepared.
            video.setDuration((int) videoDuration);
            video.setV_mute(videoMute);
            status.setVideo(video);
        }
        // Closes the named activities before the preview is presented.
        NotificationCenter.getInstance().postNotification(NotificationCenter.closeActivities, "PhotoSelectActivity", "VideoSelectActivity", "ProcessActivity", "MomentPhotoSelectActivity", "CameraActivity");
        presentFragment(MomentPreviewActivity.instance(status, bgFileName), true);
        ApplicationLoader.ddEvent("Moment", "HandleDone");
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (photoLayout != null) {
            photoLayout.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requestFullscreen(true);
        if (photoLayout != null) {
            photoLayout.resume();
        }
    }

    /**
     * Guards onBecomeFullyVisible so its start-up work runs once per fragment.
     */
    private boolean hasBecomeVisible = false;

    @Override
    public void onBecomeFullyVisible() {
        if (!hasBecomeVisible) {
            hasBecomeVisible = true;
            // 语音延迟1秒自动播放
            if (statusType == Status.StatusType.VOICE) {
                // A voice clip starts playing 1 second after the screen first becomes fully
                // visible.
                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleVoicePlayback();
                    }
                }, 1000);
            }
            if (controlView != null) {
                // Each config switch enables its auto behaviour only when its value is greater
                // than 0.
                if (ApplicationLoader.getConfig("switch_music") > 0) {
                    controlView.autoShowMusic();
                }
                if (ApplicationLoader.getConfig("switch_text") > 0) {
                    controlView.setAutoText(true);
                }
            }
        }
    }

    private void setupContent() {
        // 如果是语音类型
        if (statusType == Status.StatusType.VOICE) {
            // 设置背景
            bgImageView = new ImageView(context);
            bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A default bundled background shows until the user picks one from the panel.
            Bitmap bitmap = ImageUtils.readBitMap(context, R.mipmap.ic_voice_1, Bitmap.Config.RGB_565);
            bgImageView.setImageBitmap(bitmap);
            contentLayout.addView(bgImageView, LayoutHelper.createRelative(-1, -1));
            // 语音面板
            voicePanel = new RelativeLayout(context);
            voicePanel.setVisibility(View.GONE);
            voicePanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voicePanel.setVisibility(View.GONE);
                }
            });
            rootLayout.addView(voicePanel, LayoutHelper.createRelative(-1, -1));
            RecyclerView background_list = new RecyclerView(context);
            background_list.setHasFixedSize(true);
            background_list.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            background_list.setLayoutManager(manager);
            // Horizontal list anchored to the bottom of the voice panel, height 100 with a bottom
            // margin of 94 through LayoutHelper.
            voicePanel.addView(background_list, LayoutHelper.createRelative(-1, 100, 0, 0, 0, 94, RelativeLayout.ALIGN_PARENT_BOTTOM));
            backgroundAdapter = new DrewBackgroundAdapter(context);
            backgroundAdapter.setListener(new DrewBackgroundAdapter.BackgroundClickListener() {
                @Override
                public void onClick(int position, DrewBackground background) {
                    // Loads the picked file into the background view and records its basename and
                    // local file; the circle colour changes only for a non-zero colour. The
                    // adapter is then reset with a copy of its own list and the clicked position.
                    ApplicationLoader.glideManager.load(background.getFilename()).asBitmap().into(bgImageView);
                    bgPicUrl = background.getBasename();
                    bgFileName = background.getFilename();
                    if (background.getColor() != 0)
                        voiceBtn.setCircleCorlor(background.getColor());

                    // 如果成功后更新当前列表
                    List<DrewBackground> list = new ArrayList<>();
                    list.addAll(backgroundAdapter.getList());
                    backgroundAdapter.setData(list, position);
                }
            });
            background_list.setAdapter(backgroundAdapter);
            // Fills the adapter asynchronously once the server responds.
            loadVoiceBackgrounds();// 加载数据
            touchLayout = new RelativeLayout(context);
            touchLayout.setOnTouchListener(new View.OnTouchListener() {
                private float downX, downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AndroidUtilities.startActionDownAnim(touchLayout);
                        downX = event.getX();
                        downY = event.getY();
                        touchClickable = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // 取消后回来
                        AndroidUtilities.resetActionDownAnim(touchLayout);
                        if (touchClickable) {
                            toggleVoicePlayback();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // With a touch area W wide and H tall, moving more than W sideways or H
                        // vertically from the down point clears the flag; moving back within range
                        // on a later move sets it true again.
                        touchClickable = Math.abs(downX - event.getX()) > touchLayout.getWidth() ? false : Math.abs(downY - event.getY()) > touchLayout.getHeight() ? false : true;
                    }
                    // Consuming every event keeps the up event arriving here so release can toggle
                    // playback.
                    return true;
                }
            });
            contentLayout.addView(touchLayout, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));
            // 声纹
            voiceBtn = new VoiceBtn(context, 0xffC01CCC);
            touchLayout.addView(voiceBtn, LayoutHelper.createRelative(150, 150));
        } else if (statusType == Status.StatusType.PHOTO) {
            photoLayout = new PhotoLayout(context);
            photoLayout.setShowProgress(false);
            contentLayout.addView(photoLayout, LayoutHelper.createRelative(-1, -1));
            if (sourceBitmap == null) {
                showPhotos();
            } else {
                mergePhotos();
            }
        } else if (statusType == Status.StatusType.VIDEO) {
            // The thumbnail shape picks the layout: a 720x1280 thumbnail (taller than wide)
            // stretches the video to the parent, a 1280x720 one centres it over a cropped copy of
            // the thumbnail under a dark 0xd8000000 layer. No thumbnail is handled like the tall
            // case.
            Bitmap bitmap = ImageUtils.getVideoThumb(fileName);
            videoView = new VideoView(getParentActivity());
            RelativeLayout.LayoutParams params;
            if (bitmap != null) {
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    params = LayoutHelper.createRelative(-1, -1);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                } else {
                    params = LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT);
                    ImageView imageBackground = new ImageView(getParentActivity());
                    imageBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageBackground.setImageBitmap(bitmap);
                    contentLayout.addView(imageBackground, LayoutHelper.createRelative(-1, -1));
                    LinearLayout layout = new LinearLayout(getParentActivity());
                    layout.setBackgroundColor(0xd8000000);
                    contentLayout.addView(layout, LayoutHelper.createRelative(-1, -1));
                }
            } else {
                params = LayoutHelper.createRelative(-1, -1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            }
            // Every case stretches the video view across the full width.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            contentLayout.addView(videoView, params);
            videoView.setVideoPath(fileName);
            videoView.requestFocus();
            videoView.start();
            // Keeps the player so onMute can change its volume, applies a mute chosen before
            // preparing, loops playback and records the duration for the Status.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoPlayer = mp;
                    if (videoMute == 1) mp.setVolume(0, 0);
                    mp.start();
                    mp.setLooping(true);
                    videoDuration = mp.getDuration();
                }
            });

            // Restarts playback from the file when completion is reported, provided the view and
            // path still exist.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (videoView != null && fileName != null) {
                        videoView.setVideoPath(fileName);
                        videoView.start();
                    }
                }
            });
        }
    }

    /**
     * Requires photoPaths to be non-null; dismissDialog closes the loading dialog shown by
     * mergePhotos before the paths become StatusPhoto entries.
     */
    private void showPhotos() {
        dismissDialog();
        List<Status.StatusPhoto> photos = new ArrayList<>();
        for (int i = 0; i < photoPaths.size(); i++) {
            Status.StatusPhoto photo = new Status.StatusPhoto();
            photo.setUrl(photoPaths.get(i)); // 设置本地连接
            photos.add(photo);
        }
        photoLayout.setPhotos(photos);
        photoLayout.resume();
    }

    /**
     * Shows a loading dialog, then runs mergeRunnable on a thread from a new cached pool so the
     * drawing and JPEG write stay off the main thread.
     */
    private void mergePhotos() {
        getLoadingDialog().show();
        Executors.newCachedThreadPool().execute(mergeRunnable);
    }

    /**
     * Draws sourceBitmap into a new ARGB_8888 bitmap of the same size, so a 1080x1920 source gives
     * a 1080x1920 target, and writes it as JPEG at quality 90 to a temp file. The path is then
     * appended to photoPaths on the main thread and shown. A null source only dismisses the
     * dialog; any exception shows an error alert on the UI thread.
     */
    private final Runnable mergeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                final File tempFile = FileUtils.getOutputTempPicture();
                FileOutputStream fos = new FileOutputStream(tempFile);
                Bitmap temp = sourceBitmap;
                if (temp == null) {
                    dismissDialog();
                } else {
                    Bitmap target = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(target);
                    RectF targetRect = new RectF(0, 0, target.getWidth(), target.getHeight());
                    canvas.drawBitmap(temp, null, targetRect, null);
                    Logger.logDebug(Tag(), "finish merge bitmap");
                    target.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    fos.close();
                    target.recycle();
                    ApplicationLoader.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (photoPaths == null) {
                                photoPaths = new ArrayList<>();
                            }
                            if (tempFile != null) {
                                photoPaths.add(tempFile.getPath());
                                showPhotos();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        getAlertDialog().show(LocaleController.getString(R.string.err_something));
                    }
                });
            }
        }
    };

    //////////////////////////////////  语音模块 ///////////////////////////////////////////////////

    private void loadVoiceBackgrounds() {
        ApplicationLoader.apiClient(requestTag).getVoiceBackGroundList(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    List<DrewBackground> list = (List<DrewBackground>) result.getData();
                    File temp = new File(FileUtils.getMusicBackgroundFolder());
                    File[] files = temp.listFiles();
                    if (files != null && list != null) {
                        if (files.length == 0) {
                            downloadBackgrounds(list);
                        } else if (files.length != list.size()) {
                            downloadBackgrounds(list);
                        } else {
                            Arrays.sort(files);
                            for (int i = 0; i < list.size(); i++) {
                                DrewBackground bg = list.get(i);
                                bg.setFilename(files[i].getAbsolutePath());
                            }
                        }
                    }
                    if (list != null) {
                        backgroundAdapter.setData(list, 0);
                    }
                }
            }
        });

    }

    // 下载背景
    private void downloadBackgrounds(List<DrewBackground> list) {
        // A single-thread executor downloads the backgrounds one after another; shutdown lets
        // queued tasks finish while refusing new ones.
        ExecutorService downloads = Executors.newSingleThreadExecutor();
        for (int i = 0; i < list.size(); i++) {
            // Before a local match, getFilename still holds the remote address, which the task
            // downloads.
            BackgroundDownloadTask task = new BackgroundDownloadTask(list.get(i).getFilename());
            downloads.execute(task);
        }
        downloads.shutdown();
    }

    /**
     * Fetches one remote bitmap and writes it as JPEG at quality 100 to a new file from
     * FileUtils.getOutputMusicFile; a null bitmap writes nothing and exceptions are printed.
     */
    private class BackgroundDownloadTask implements Runnable {
        private final String imageUrl;

        public BackgroundDownloadTask(String url) {
            imageUrl = url;
        }

        @Override
        public void run() {
            try {
                Bitmap bitmap = ImageUtils.getRemoteBitmap(imageUrl);
                if (bitmap != null) {
                    File f = FileUtils.getOutputMusicFile();
                    FileOutputStream fos = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When idle and the file exists, starts the voice clip, creating and preparing the player only
     * on the first call and reusing it afterwards. A missing file does nothing. When playing, it
     * pauses and stops the button animation, so the next call resumes where it paused.
     */
    private void toggleVoicePlayback() {
        if (!isVoicePlaying) {
            File temp = new File(fileName);
            if (temp.exists()) {
                isVoicePlaying = true;
                if (voiceBtn != null) {
                    voiceBtn.startAnim();
                }
                AudioManager am = (AudioManager) getParentActivity().getSystemService(Context.AUDIO_SERVICE);
                if (audioPlayer == null) {
                    audioPlayer = new MediaPlayer();
                    // Plays through the speaker on the ring stream with the audio mode set to
                    // normal.
                    am.setMode(AudioManager.MODE_NORMAL);
                    am.setSpeakerphoneOn(true);
                    audioPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    try {
                        audioPlayer.setDataSource(fileName);
                        // Prepared synchronously before start; a failure here is swallowed and
                        // start is still reached.
                        audioPlayer.prepare();
                        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Completion clears the flag and the animation, so the next toggle
                                // plays again.
                                isVoicePlaying = false;
                                if (voiceBtn != null) {
                                    voiceBtn.cancel();
                                }
                            }
                        });
                    } catch (Exception e) {

                    }
                }
                audioPlayer.start();
            }
        } else {
            if (audioPlayer != null) {
                audioPlayer.pause();
            }
            if (voiceBtn != null) {
                voiceBtn.cancel();
            }
            isVoicePlaying = false;
        }
    }

    // 停止播放
    private void stopVoicePlayer() {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.reset();
            audioPlayer = null;
        }
        isVoicePlaying = false;
    }

}

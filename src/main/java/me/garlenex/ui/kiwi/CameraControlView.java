/*
 * Builds the camera screen's overlay on top of the preview. The overlay has a top bar with a
 * "more" button, a camera-switch button and an optional FPS label, and centred countdown and
 * filter-name labels. It also has a bottom take bar holding the face, beauty, take, second face,
 * music and album buttons, plus a hidden control panel that slides in place of the take bar to
 * host the beauty or face panels. Button clicks and TakeButton callbacks go through onClick and
 * the CameraEventListener methods to the host's CameraOptionListener, and the music and album
 * pickers are presented through the BaseFragment2 parent, so setBaseActivity, setOnListener and
 * setTrackerWrapper must be called before those buttons are used. Shared state links the paths:
 * isRecording blocks most buttons, isOverTime turns a take press into hide-and-countdown, and
 * currentFilter carries the chosen filter between swipe switching and the beauty panel.
 */
package me.garlenex.ui.kiwi;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draviria.tracker.KwFilterType;
import com.draviria.tracker.bean.conf.StickerConfig;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.Urls;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.activities.MusicListActivity;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.ViewUtils;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.camera.PhotoSelectFragment;
import me.garlenex.ui.kiwi.filter.FilterTypes;
import me.garlenex.ui.kiwi.cell.LevelClickListener;
import me.garlenex.ui.kiwi.view.BeautyControl;
import me.garlenex.ui.kiwi.view.CameraEventListener;
import me.garlenex.ui.kiwi.view.CameraMorePopup;
import me.garlenex.ui.kiwi.view.FaceControl;
import me.garlenex.ui.kiwi.view.TakeButton;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

/**
 * 拍摄相机
 */
public class CameraControlView extends RelativeLayout implements View.OnClickListener, CameraEventListener {

    /**
     * Log tag passed to Logger.e when background-music playback fails in onVideoStatus.
     */
    private static final String TAG = "CameraControlView";
    /**
     * Bottom bar with the shooting buttons. Its id anchors textTime and the guide tip through
     * RelativeLayout.ABOVE, and its isShown state is how canBack and hideControl tell that the
     * control panel is not open.
     */
    FrameLayout takeLayout;
    /**
     * Bottom panel that starts GONE and receives the beauty and face panels the first time each is
     * opened; it slides in while takeLayout slides out.
     */
    FrameLayout controlLayout;

    ImageView imageMore;
    private ImageButton btnAlbum;//专辑
    private ImageButton btnBeauty;//美颜
    private ImageButton btnMusic;//音乐
    private ImageButton btnFace;//人脸
    private ImageButton btnFace2;//人脸备份
    private TakeButton btnTake;

    ImageButton btnSwitch;
    private TextView textTime;
    LinearLayout tipLayout;


    /**
     * One-shot difficulty value: when it is above zero on the next "more" click, it is checked in
     * the popup and then cleared to 0, so later opens keep whatever the popup holds.
     */
    private int level;
    /**
     * Created lazily in onVideoStatus only when audioData is set; stopped and released in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * While true, clicks on switch, beauty, both face buttons, music and album are ignored, and
     * startClock does not start the countdown.
     */
    private boolean isRecording;//是否正在录制
    BaseFragment2 baseActivity;//fragment基类
    CameraOptionListener onOptionListener;//基本操作监听
    /**
     * When non-null, its uri is played from startPosition for as long as recording runs; when
     * null, recording runs silent and no player is created.
     */
    MusicItem audioData;//音频数据
    private CameraMorePopup cameraMorePopup;

    /**
     * Filter shared by swipe switching and the beauty panel, which is handed this value each time
     * it opens; initAttr resets it to NONE.
     */
    KwFilterType currentFilter = KwFilterType.NONE;//当前选择的滤镜
    private Context context;
    TextView txtCount;//倒计时
    TextView textFPS;//FPS帧率
    TextView textFilter;
    /**
     * Cancelled in switchFilter, if set, before the label's alpha is put back to 1, so a running
     * fade cannot override a newly shown filter name.
     */
    AnimatorSetCompat filterAnimProxy;//显示滤镜动画

    /**
     * 控件
     */
    private BeautyControl mBeautyControl;
    private FaceControl mFaceControl;

    /**
     * 回调
     */
    LevelClickListener onLevelClickListener;
    public OverTimeClickListener onOverTimeClickListener;
    TrackerWrapper kwTrackerWrapper;
    /**
     * Once true, a take press hides the bars and restarts the 5-second countdown instead of
     * calling onPictureTake, and showView only animates while it is true.
     */
    boolean isOverTime = false;//是否录制时间到了


    //handler
    private Runnable tipRunnable = new TipRunnable(this);
    /**
     * Posted 1 second after each filter switch; the earlier pending copy is removed first, so the
     * name stays 1 second after the last switch.
     */
    private Runnable hideTextFilter = new HideTextFilterRunnable(this);
    /**
     * Built with a plain OnGestureListener; initView adds a double-tap listener to the same
     * detector.
     */
    GestureDetector mGestureDetector = new GestureDetector(new GestureListener(this));


    /**
     * All child views are created here, so every button field is non-null after construction,
     * while listeners and the tracker wrapper still arrive later through setters.
     */
    public CameraControlView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 设置难度监听
     *
     * @param onLevelClickListener
     */
    public void setOnLevelClickListener(LevelClickListener onLevelClickListener) {
        this.onLevelClickListener = onLevelClickListener;
    }

    /**
     * Stored only; it takes effect the next time the "more" popup is opened.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 录制时间到监听
     *
     * @param onOverTimeClickListener
     */
    public void setOnOverTimeonPictureTakeListener(
            OverTimeClickListener onOverTimeClickListener) {
        this.onOverTimeClickListener = onOverTimeClickListener;
    }

    /**
     * 判断进入的是否属于录像模式
     */
    public void setComeTakeCamera(
            boolean isTakeCamera) {
        if (btnAlbum != null) {
            if (isTakeCamera) {
                btnAlbum.setVisibility(View.INVISIBLE);
            } else {
                btnAlbum.setVisibility(View.VISIBLE);
            }
        }
        if (btnMusic != null) {
            if (isTakeCamera) {
                btnMusic.setVisibility(View.GONE);
            } else {
                btnMusic.setVisibility(View.VISIBLE);
            }
        }
        if (btnFace != null) {
            if (isTakeCamera) {
                btnFace.setVisibility(View.INVISIBLE);
            } else {
                btnFace.setVisibility(View.VISIBLE);
            }
        }
        if (btnFace2 != null) {
            if (isTakeCamera) {
                btnFace2.setVisibility(View.VISIBLE);
            } else {
                btnFace2.setVisibility(View.GONE);
            }
        }
        if (btnTake != null) {
            // The take button is told the same mode so its own behaviour follows the layout.
            btnTake.setSurerecording(isTakeCamera);
        }
    }

    /**
     * 触发视频操作
     *
     * @param isVideoSelect
     */
    public void setComeVideoSelect(
            boolean isVideoSelect) {
        // Only hides the album button; passing false leaves its visibility as it was.
        if (isVideoSelect) {
            if (btnAlbum != null) {
                btnAlbum.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * 设置基本父级Fragment
     *
     * @param baseActivity
     */
    public void setBaseActivity(BaseFragment2 baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * 设置基本监听
     *
     * @param onOptionListener
     */
    public void setOnListener(CameraOptionListener onOptionListener) {
        this.onOptionListener = onOptionListener;
    }


    public void setTrackerWrapper(TrackerWrapper wrapper) {
        this.kwTrackerWrapper = wrapper;
    }


    /**
     * The take button is reset at once, and the rest of the reset runs on the main handler 500 ms
     * later.
     */
    public void reset() {
        if (btnTake != null) {
            btnTake.reset();
        }
        ApplicationLoader.mainHandler.postDelayed(new ResetRunnable(this), 500);
    }


    /**
     * Only acts when onVideoStatus has created a player; stop comes before release.
     */
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }


    /**
     * 引导导航界面
     */
    public void setGuide() {
        // Must run after initView, because the tip is anchored above takeLayout by its id. Each
        // call adds a new tip view, which hides itself through tipRunnable after 3 seconds.
        tipLayout = new LinearLayout(context);
        tipLayout.setGravity(Gravity.CENTER);
        tipLayout.setBackgroundResource(R.drawable.ic_note_guide);

        LayoutParams linearParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 10);
        linearParams.addRule(RelativeLayout.ABOVE, takeLayout.getId());
        linearParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(tipLayout, linearParams);

        TextView textView = new TextView(context);
        textView.setText(LocaleController.getString(R.string.send_video));
        textView.setTextColor(0xffffffff);
        textView.setTextSize(12);
        textView.setTypeface(Theme.typeface);
        tipLayout.addView(textView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15f, 0f, 15f, 4f));

        ApplicationLoader.mainHandler.postDelayed(tipRunnable, 3000);
    }


    /**
     * 隐藏提示布局
     */
    private void hideTipLayout() {
        // Only acts while the tip is visible, and removes the pending runnable so it cannot fire
        // after the tip is already gone.
        if (tipLayout != null && tipLayout.getVisibility() == View.VISIBLE) {
            tipLayout.setVisibility(View.GONE);
            ApplicationLoader.mainHandler.removeCallbacks(tipRunnable);
        }
    }


    /**
     * 初始化界面
     */
    private void initView() {

        // Full-size touch layer added first, so it sits beneath every later child and only gets
        // touches the buttons and bars do not consume.
        FrameLayout touchLayout = new FrameLayout(context);
        touchLayout.setLongClickable(true);
        touchLayout.setOnTouchListener(new VideoTouchListener(this));
        addView(touchLayout, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //手势监听
        mGestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));

        RelativeLayout topLayout = new RelativeLayout(context);
        topLayout.setBackgroundResource(R.mipmap.ic_camera_top);
        addView(topLayout, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The FPS label exists only in this debug build setting; setFPS checks for null because of
        // this.
        if (Urls.DEBUG_FPS) {
            textFPS = new TextView(context);
            textFPS.setTextColor(0xffff0000);
            textFPS.setTextSize(12);
            topLayout.addView(textFPS, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_HORIZONTAL));
        }

        imageMore = new ImageView(context);
        imageMore.setImageResource(R.mipmap.ic_camera_more);
        imageMore.setScaleType(ImageView.ScaleType.CENTER);
        imageMore.setOnClickListener(this);
        imageMore.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        topLayout.addView(imageMore, LayoutHelper.createRelative(36, 36, 0, 5, 0, 0, RelativeLayout.CENTER_HORIZONTAL));

        // Centred countdown label, hidden until startClock shows it.
        txtCount = new TextView(context);
        txtCount.setTypeface(Theme.typeface);
        txtCount.setTextColor(Integer.MAX_VALUE);
        txtCount.setTextSize(AndroidUtilities.dp(60));
        txtCount.setVisibility(GONE);
        LayoutParams relativeParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(txtCount, relativeParams);

        // Centred label that briefly names the filter picked by switchFilter.
        textFilter = new TextView(context);
        textFilter.setTextColor(0xffffffff);
        textFilter.setVisibility(GONE);
        addView(textFilter, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        //切换相机按钮
        btnSwitch = new ImageButton(context);
        btnSwitch.setId(R.id.camera_switch_btn);
        btnSwitch.setScaleType(ImageView.ScaleType.CENTER);
        btnSwitch.setImageResource(R.mipmap.ic_camera_switch);
        btnSwitch.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        btnSwitch.setOnClickListener(this);
        RelativeLayout.LayoutParams switchParams = LayoutHelper.createRelative(36, 36, 0, 5, 5, 0);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topLayout.addView(btnSwitch, switchParams);

        // The id has to be set here, before the ABOVE rules of textTime and the tip reference it.
        takeLayout = new FrameLayout(context);
        takeLayout.setPadding(0, 0, 0, AndroidUtilities.dp(20));
        takeLayout.setBackgroundResource(R.mipmap.ic_camera_buttom);
        takeLayout.setId(R.id.camera_take);

        addView(takeLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_BOTTOM));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Row of buttons in which every slot except the take button has weight 1, so the visible
        // slots share the width left after the fixed-size take button.
        takeLayout.addView(linearLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, -1.0f));

        //拍照时间
        textTime = new TextView(context);
        textTime.setTextColor(0xffffffff);
        textTime.setTextSize(18);
        textTime.setVisibility(GONE);
        textTime.setTypeface(Theme.typeface);
        RelativeLayout.LayoutParams paramsTime = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsTime.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsTime.addRule(RelativeLayout.ABOVE, takeLayout.getId());
        addView(textTime, paramsTime);

        btnFace = new ImageButton(context);
        btnFace.setOnClickListener(this);
        // Pref value 0 means the face panel has never been opened, so the "_point" icon is shown;
        // onFaceOperation sets it to 1 and swaps both face icons.
        if (PrefsHelper.getInteger("camera_face") == 0) {
            btnFace.setImageResource(R.mipmap.ic_camera_face_point);
        } else {
            btnFace.setImageResource(R.mipmap.ic_camera_face);
        }
        btnFace.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        LinearLayout.LayoutParams paramLinear = LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramLinear.weight = 1;
        linearLayout.addView(btnFace, paramLinear);

        btnBeauty = new ImageButton(context);
        // Same first-use rule as the face button, using the "camera_beauty" key, which the beauty
        // click flips to 1.
        if (PrefsHelper.getInteger("camera_beauty") == 0) {
            btnBeauty.setImageResource(R.mipmap.ic_camera_beauty_point);
        } else {
            btnBeauty.setImageResource(R.mipmap.ic_camera_beauty);
        }
        btnBeauty.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        btnBeauty.setOnClickListener(this);
        LinearLayout.LayoutParams paramLinear2 = LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramLinear2.weight = 1;
        linearLayout.addView(btnBeauty, paramLinear2);

        // The take button reports presses, recording state, finish and elapsed time back through
        // this view's CameraEventListener methods.
        btnTake = new TakeButton(context);
        btnTake.setOnListener(this);
        LinearLayout.LayoutParams paramLinear3 = LayoutHelper.createLinear(110, 90);
        linearLayout.addView(btnTake, paramLinear3);

        btnFace2 = new ImageButton(context);
        // Starts GONE; only setComeTakeCamera(true) shows it, and it opens the same face panel as
        // btnFace.
        btnFace2.setVisibility(GONE);
        if (PrefsHelper.getInteger("camera_face") == 0) {
            btnFace2.setImageResource(R.mipmap.ic_camera_face_point);
        } else {
            btnFace2.setImageResource(R.mipmap.ic_camera_face);
        }
        btnFace2.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        btnFace2.setOnClickListener(this);
        LinearLayout.LayoutParams paramLinear5 = LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramLinear5.weight = 1;
        linearLayout.addView(btnFace2, paramLinear5);

        btnMusic = new ImageButton(context);
        btnMusic.setOnClickListener(this);
        btnMusic.setImageResource(R.mipmap.ic_camera_music);
        btnMusic.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        LinearLayout.LayoutParams paramLinear4 = LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramLinear4.weight = 1;
        linearLayout.addView(btnMusic, paramLinear4);

        btnAlbum = new ImageButton(context);
        btnAlbum.setOnClickListener(this);
        btnAlbum.setImageResource(R.mipmap.ic_camera_album);
        btnAlbum.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        LinearLayout.LayoutParams paramLinear6 = LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramLinear6.weight = 1;
        linearLayout.addView(btnAlbum, paramLinear6);

        controlLayout = new FrameLayout(context);
        controlLayout.setVisibility(GONE);
        // Panel clicks go to a dedicated listener rather than through onClick.
        controlLayout.setOnClickListener(new ControlClickListener(this));

        LayoutParams paramsControl = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsControl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(controlLayout, paramsControl);
    }


    /**
     * Only the field is reset; the beauty panel picks up NONE the next time it opens.
     */
    public void initAttr() {
        currentFilter = KwFilterType.NONE;
    }

    /**
     * Posting to the label runs the update on the UI thread, so callers on other threads are
     * served; this does nothing when the FPS label was not built.
     */
    public void setFPS(int fps) {
        if (textFPS != null) {
            textFPS.post(new FpsRunnable(this, fps));
        }
    }

    /**
     * 视频录制状态
     *
     * @param on
     */
    public void changeRecordingState(boolean on) {
        isRecording = on;
    }

    /**
     * Returns true when the take bar is showing, so back may proceed. Otherwise a panel is open,
     * so this starts hiding it and returns false to consume the back press.
     */
    public boolean canBack() {
        if (takeLayout.isShown()) {
            return true;
        } else {
            hideControl();
            return false;
        }
    }

    @Override
    public void onClick(View v) {

        // A pending countdown tick is removed before taking the picture, so the countdown cannot
        // fire again afterwards.
        if (v == btnTake) {//拍摄
            if (onOptionListener != null) {
                ApplicationLoader.mainHandler.removeCallbacks(countRunnable);
                onOptionListener.onPictureTake();
            }
        } else if (v == btnSwitch) {//切换摄像头
            if (!isRecording && onOptionListener != null) {
                onOptionListener.onSwitch();
            }
        } else if (v == btnBeauty) {//美颜参数
            if (!isRecording) {
                // The first open switches the icon away from its "_point" variant and saves that,
                // so the change survives restarts.
                if (PrefsHelper.getInteger("camera_beauty") == 0) {
                    PrefsHelper.setInteger("camera_beauty", 1);
                    btnBeauty.setImageResource(R.mipmap.ic_camera_beauty);
                }
                hideTipLayout();
                showBeautyControl();
            }
        } else if (v == btnFace) {//人脸特效
            if (!isRecording) {
                onFaceOperation();
            }
        } else if (v == btnFace2) {//人脸特效2
            if (!isRecording) {
                onFaceOperation();
            }
        } else if (v == btnMusic) {//选择音乐
            if (!isRecording) {
                // The picked track comes back through MusicDelegate; baseActivity must already be
                // set.
                MusicListActivity chooseMusicActivity = new MusicListActivity();
                chooseMusicActivity.setOnDoneListener(new MusicDelegate(this));
                baseActivity.presentFragment(chooseMusicActivity);
            }
        } else if (v == btnAlbum) {//选择相册
            if (!isRecording) {
                PhotoSelectFragment albumFragment = new PhotoSelectFragment(false, new AlbumChoiceListener(this));
                // The album picker is capped at 9 selections.
                albumFragment.setMaxChoiceCount(9);
                baseActivity.presentFragment(albumFragment);
            }
        } else if (v == imageMore) {//难度选择
            // The popup is built once and reused on later clicks.
            if (cameraMorePopup == null) {
                cameraMorePopup = new CameraMorePopup(context);
                cameraMorePopup.setListener(new CameraMorePopupListener(this));
            }
            if (level > 0) {
                cameraMorePopup.setCheck(level);
                this.level = 0;
            }
            cameraMorePopup.showDown(imageMore);
        }
    }


    /**
     * Shared by both face buttons, so both icons are updated together, since they read the same
     * "camera_face" pref.
     */
    private void onFaceOperation() {
        //人脸操作面板
        hideTipLayout();
        if (PrefsHelper.getInteger("camera_face") == 0) {
            PrefsHelper.setInteger("camera_face", 1);
            btnFace.setImageResource(R.mipmap.ic_camera_face);
            btnFace2.setImageResource(R.mipmap.ic_camera_face);
        }
        showFaceControl();
    }


    /**
     * Called by the take button. In overtime mode it notifies the overtime listener, slides the
     * bars away and restarts the countdown. Otherwise it behaves like a btnTake click.
     */
    @Override
    public void onPictureTake() {
        if (isOverTime) {
            if (onOverTimeClickListener != null) {
                onOverTimeClickListener.Click();
            }
            hideView();
            startClock();
        } else {
            if (onOptionListener != null) {
                ApplicationLoader.mainHandler.removeCallbacks(countRunnable);
                onOptionListener.onPictureTake();
            }

        }
    }


    /**
     * 显示界面
     */
    public void showView() {
        // Only animates in overtime mode. The views are made visible first, then slide back from
        // their measured heights: the take bar from below, and the top buttons from above, since
        // their offsets are negative.
        if (isOverTime) {
            takeLayout.setVisibility(View.VISIBLE);
            imageMore.setVisibility(View.VISIBLE);
            btnSwitch.setVisibility(View.VISIBLE);
            ArrayList<Object> objectAnimators = new ArrayList<>();
            objectAnimators.add(ObjectAnimatorCompat.ofFloat(takeLayout, "translationY", takeLayout.getMeasuredHeight(), 0f));
            objectAnimators.add(ObjectAnimatorCompat.ofFloat(imageMore, "translationY", -imageMore.getMeasuredHeight(), 0f));
            objectAnimators.add(ObjectAnimatorCompat.ofFloat(btnSwitch, "translationY", -btnSwitch.getMeasuredHeight(), 0f));

            AnimatorSetCompat animatorSet = new AnimatorSetCompat();
            animatorSet.playTogether(objectAnimators);
            animatorSet.addListener(new ShowViewAnimatorListener(this));
            animatorSet.setDuration(200);
            animatorSet.start();
        }
    }


    /**
     * 隐藏控件
     */
    public void hideView() {
        // Reverse of showView: the take bar slides down by its own height and the top buttons
        // slide up by theirs over 200 ms, with the listener running once the animation ends.
        ArrayList<Object> objectAnimators = new ArrayList<>();
        objectAnimators.add(ObjectAnimatorCompat.ofFloat(takeLayout, "translationY", 0f, takeLayout.getMeasuredHeight()));
        objectAnimators.add(ObjectAnimatorCompat.ofFloat(imageMore, "translationY", 0f, -imageMore.getMeasuredHeight()));
        objectAnimators.add(ObjectAnimatorCompat.ofFloat(btnSwitch, "translationY", 0f, -btnSwitch.getMeasuredHeight()));

        AnimatorSetCompat animatorSet = new AnimatorSetCompat();
        animatorSet.playTogether(objectAnimators);
        animatorSet.addListener(new HideViewAnimatorListener(this));
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    @Override
    public void onVideoStatus(boolean startRecord) {
        if (onOptionListener != null) {
            onOptionListener.onChangeRecordStatus(startRecord);
        }
        if (audioData != null) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (startRecord) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(context, audioData.uri);
                    mediaPlayer.prepare();
                    mediaPlayer.seekTo(audioData.startPosition);
                    mediaPlayer.start();
                } catch (Exception e) {
                    Logger.e(TAG, e);
                }
            } else {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        }
    }


    @Override
    public void onVideoFinish() {
        if (onOptionListener != null) {
            onOptionListener.onVideoTake();
        }
    }


    @Override
    public void onTimeChange(int time) {
        if (time == 0) {
            textTime.setVisibility(GONE);
        } else {
            textTime.setVisibility(VISIBLE);
            if (time < 10) {
                textTime.setText("0:0" + time);
            } else {
                textTime.setText("0:" + time);
            }
        }
    }


    /**
     * 显示控件
     */
    private void showControl() {
        // Slides the take bar down by its measured height; callers make the chosen panel visible
        // first, and the listener handles the swap to the control panel.
        ArrayList<Object> objectAnimators = new ArrayList<>();
        objectAnimators.add(ObjectAnimatorCompat.ofFloat(takeLayout, "translationY", 0f, takeLayout.getMeasuredHeight()));

        AnimatorSetCompat animatorSet = new AnimatorSetCompat();
        animatorSet.playTogether(objectAnimators);
        animatorSet.addListener(new ShowControlAnimatorListener(this));
        animatorSet.setDuration(200);
        animatorSet.start();
    }


    /**
     * 隐藏控件
     */
    final void hideControl() {
        // Only runs when the take bar is not showing, meaning a panel is open; it slides the panel
        // down by its own height, and the listener restores the take bar.
        if (!takeLayout.isShown()) {
            ArrayList<Object> objectAnimators = new ArrayList<>();
            objectAnimators.add(ObjectAnimatorCompat.ofFloat(controlLayout, "translationY", 0f, controlLayout.getMeasuredHeight()));

            AnimatorSetCompat animatorSet = new AnimatorSetCompat();
            animatorSet.playTogether(objectAnimators);
            animatorSet.addListener(new HideControlAnimatorListener(this));
            animatorSet.setDuration(200);
            animatorSet.start();
        }
    }

    /**
     * 显示美颜控件
     */
    private void showBeautyControl() {
        // Built and attached once on first open; every open re-applies currentFilter so the panel
        // matches filters chosen by swiping.
        if (mBeautyControl == null) {
            mBeautyControl = new BeautyControl(context, new BeautyCallback(this));
            mBeautyControl.setFilterListenerr(new BeautyFilterListener(this));
            controlLayout.addView(mBeautyControl);
        }
        // 界面恢复之前的滤镜状态
        mBeautyControl.setCurrentFilter(currentFilter);
        mBeautyControl.setVisibility(VISIBLE);
        showControl();
    }


    /**
     * 默认人脸贴纸包
     */
    public void showDefaultFace(int type) {
        // Applies a default sticker when a tracker wrapper is set and type is at least 15. The
        // sticker name comes from the pref, falling back to "crown", and the list is searched by
        // name. The stored position is the 1-based index, so index 2 gives position 3, leaving 0
        // for "no sticker". A sticker is applied only if it is downloaded; when it is found but
        // not downloaded, the stored position is left untouched.
        if (kwTrackerWrapper != null && type >= 15) {
            String stickerName = PrefsHelper.containKey("DEFAULT_FACE_STICKER") ? PrefsHelper.getString("DEFAULT_FACE_STICKER", "") : "crown";
            List<StickerConfig> stickers = kwTrackerWrapper.getStickers();
            int faceID = 0;
            StickerConfig tmpSticker = null;
            //默认是crown贴纸
            for (int i = 0; i < stickers.size(); i++) {
                if (stickers.get(i).getName().equals(stickerName)) {
                    tmpSticker = stickers.get(i);
                    faceID = i + 1;
                    break;
                }
            }
            if (tmpSticker != null && tmpSticker.isDownloaded()) {
                kwTrackerWrapper.setSticker(tmpSticker);
                PrefsHelper.setInteger("camera_sticker_position", faceID);
            }
            return;
        }
        // Reached when the wrapper is missing or type is below 15, and records that no sticker is
        // selected.
        PrefsHelper.setInteger("camera_sticker_position", 0);
    }


    /**
     * 人脸贴纸包
     */
    private void showFaceControl() {
        // Built once from the wrapper's sticker list, so setTrackerWrapper must be called before
        // the first face click.
        if (mFaceControl == null) {
            List<StickerConfig> stickerConfigs = kwTrackerWrapper.getStickers();
            mFaceControl = new FaceControl(context, stickerConfigs, new FaceCallback(this), new FaceSelectListener(this));
            controlLayout.addView(mFaceControl);
        }
        mFaceControl.setVisibility(View.VISIBLE);
        showControl();
    }


    /**
     * 切换滤镜
     */
    final void switchFilter(boolean isRight) {
        // Finds the current filter's index, moves one step and wraps around. With 5 types, going
        // right from index 4 gives 0, and going left from 0 gives -1 % 5 = -1, which becomes 4. If
        // the current filter is not listed, i starts at 5, so right gives 1 and left gives 4. The
        // new filter is applied only when a host listener is set; its name is shown at full alpha,
        // and the hide timer restarts at 1 second.
        if (kwTrackerWrapper != null) {
            int i;
            for (i = 0; i < FilterTypes.TYPES.length; i++) {
                if (currentFilter == FilterTypes.TYPES[i]) {
                    break;
                }
            }
            if (isRight) {//下一个滤镜
                i = (i + 1) % FilterTypes.TYPES.length;
            } else {//上一个滤镜
                i = (i - 1) % FilterTypes.TYPES.length;
            }
            if (i < 0) {
                i += FilterTypes.TYPES.length;
            }
            if (i >= FilterTypes.TYPES.length) {
                i = 0;
            }
            if (onOptionListener != null) {
                currentFilter = FilterTypes.TYPES[i];
                kwTrackerWrapper.setFilter(currentFilter);
                textFilter.setText(FilterTypes.FilterType2Name(currentFilter));
                textFilter.setVisibility(VISIBLE);
                if (filterAnimProxy != null) {
                    filterAnimProxy.cancel();
                }
                ViewUtils.setAlpha(textFilter,1f);
                ApplicationLoader.mainHandler.removeCallbacks(hideTextFilter);
                ApplicationLoader.mainHandler.postDelayed(hideTextFilter, 1000);
            }
        }
    }


    /**
     * 开始计时
     */
    public void startClock() {
        // Sets overtime mode even while recording, but only starts the countdown when not
        // recording. Any pending tick is removed first so repeated calls never run two countdowns,
        // and the count restarts at 5 with its first tick one second later.
        isOverTime = true;
        if (!isRecording) {
            txtCount.setVisibility(View.VISIBLE);
            currentCount = 5;
            txtCount.setText(String.valueOf(currentCount));
            ApplicationLoader.mainHandler.removeCallbacks(countRunnable);
            ApplicationLoader.mainHandler.postDelayed(countRunnable, 1000);
        }
    }


    /**
     * Countdown value shared with countRunnable; startClock resets it to 5 before each run.
     */
    int currentCount = 5;
    Runnable countRunnable = new CountRunnable(this);


    /**
     * 停止计时
     */
    public void stopClock() {
        // Cancels the pending tick and hides the countdown label if it is showing; isOverTime is
        // left as it is.
        ApplicationLoader.mainHandler.removeCallbacks(countRunnable);
        if (txtCount.getVisibility() == View.VISIBLE) {
            txtCount.setVisibility(View.GONE);
        }
    }


}

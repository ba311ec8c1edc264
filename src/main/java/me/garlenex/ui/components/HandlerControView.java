/*
 * An editing overlay for a status: a top bar with close, expiry-time and, for video, a mute
 * toggle; a content layer holding one sticker under draggable text; and a bottom bar with send
 * plus either a voice-background button or music, text and sticker buttons. The time, music and
 * sticker panels are built on first use, added full-screen, parked one screen height below, and
 * slid in by showControlView and out by hideControlView, which also hide and restore the two bars.
 * Results leave only through the ControlListener from setListener. The host is expected to forward
 * back presses, pause, resume and destroy. Shared flags keep taps, bar animations and sticker
 * drag-to-delete from overlapping.
 */
package me.garlenex.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.MusicItem;
import me.garlenex.models.Status;
import me.garlenex.models.Sticker;
import me.garlenex.ui.animation.AnimatorEndListener;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

/**
 * Built only in code from a context, a status type and the activity, so it has none of the
 * XML-inflation constructors that the ViewConstructor lint check asks for.
 */
@SuppressWarnings("deprecation")
@SuppressLint("ViewConstructor")
public class HandlerControView extends RelativeLayout {

    /**
     * Callbacks to the host; every call site checks for a null listener first, so with no listener
     * set, taps change at most local UI and nothing is reported.
     */
    public interface ControlListener {
        void onTime(long startTime, long endTime);

        void onVoiceBg();

        void onMusic(MusicItem item);

        void onClose();

        /**
         * margin always arrives as four floats: three zeros, then the text view's last Y position.
         */
        void onWord(String text, int color, int size, int bgColor, boolean bold, List<Float> margin);

        void onSend();

        void onSelectLocalMusic();

        void onMute(boolean isMute);
    }

    /**
     * Slides up out of view while a panel, the text popup or a sticker drag is active, and slides
     * back afterwards.
     */
    private final RelativeLayout topLayout;
    /**
     * Slides down out of view together with topLayout; both are switched between VISIBLE and GONE
     * as a pair.
     */
    private final RelativeLayout buttomLayout;
    /**
     * Holds at most one sticker view, because selecting a new sticker removes any existing one
     * first.
     */
    private RelativeLayout stickerViewLayout;
    private final ImageView timeImg;
    private ImageView stickerView;
    private ImageView musicView;
    private ImageView textView;
    private final MoveTexterView texterView;
    private SelectTimeView timeView;
    private MusicSelectView musicSelectView;
    private MoveStickerLayout stickerLayout;
    private TextEditPopup mTextPopup;
    /**
     * Mirrors stickerViewLayout: emptied whenever that layout is emptied, so it has zero or one
     * entry.
     */
    private final List<StickerModel> listSticker = new ArrayList<>();

    private LinearLayout stickerDeleteLayout;
    private ImageView stickerDeleteView;

    private final Context mContext;
    private final BaseActivity activity;
    private ControlListener listener;
    /**
     * One flag shared by every button's touch listener: each ACTION_DOWN sets it true, and moves
     * clear it once the finger leaves the pressed button's bounds.
     */
    private boolean isClick = true;
    /**
     * One-shot request: when the music panel next becomes invisible, the text editor opens and the
     * flag is cleared.
     */
    private boolean isAutoText = false;
    /**
     * Set while a bar hide is running, so a second hide or show is ignored until the hide ends.
     */
    private boolean isAnim = false;
    /**
     * Current mute state, flipped only by the video mute button before it is reported through
     * onMute.
     */
    private boolean isMute;
    /**
     * True while a sticker is being dragged; the delayed show of the delete zone checks it, so a
     * lift within 200 ms keeps the zone hidden.
     */
    private boolean isMoveAnim = true;
    /**
     * Set when the dragged finger is over the delete zone; on lift it decides whether the sticker
     * is removed.
     */
    private boolean isStickerDelete = false;

    /**
     * Builds every child eagerly except the three slide-in panels and the text popup, which are
     * created on first tap.
     */
    public HandlerControView(Context context, Status.StatusType type, BaseActivity activity) {
        super(context);
        this.mContext = context;
        this.activity = activity;

        // 顶部按钮
        this.topLayout = new RelativeLayout(context);
        // The -1 and -2 sizes match Android's MATCH_PARENT and WRAP_CONTENT values, so the bar
        // spans the width and wraps its height.
        this.addView(this.topLayout, LayoutHelper.createRelative(-1, -2, 5, 10, 5, 0));

        final ImageView closeImage = new ImageView(context);
        closeImage.setImageResource(R.mipmap.ic_edit_close);
        closeImage.setScaleType(ScaleType.CENTER);
        // Each button uses the same tap pattern: on down it plays the press animation and records
        // the position, on each move it recomputes isClick, and on up it resets the animation and
        // acts only if isClick still holds. Returning true claims the whole gesture, so this
        // listener keeps receiving the move and up events.
        closeImage.setOnTouchListener(new OnTouchListener() {
            private float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AndroidUtilities.startActionDownAnim(closeImage);
                    downX = event.getX();
                    downY = event.getY();
                    isClick = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    AndroidUtilities.resetActionDownAnim(closeImage);
                    if (listener != null && isClick) {
                        listener.onClose();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Recomputed on every move, so drifting out and back in restores the click.
                    // Example: a 120 px wide button pressed at x=60 stays a click at x=170 (moved
                    // 110) but not at x=190 (moved 130).
                    isClick = !(Math.abs(downX - event.getX()) > closeImage
                            .getWidth())
                            && !(Math.abs(downY - event.getY()) > closeImage
                            .getHeight());
                }
                return true;
            }
        });
        this.topLayout.addView(closeImage, LayoutHelper.createRelative(48, 48));

        this.timeImg = new ImageView(context);
        // The id lets the video mute button be placed LEFT_OF this view.
        this.timeImg.setId(R.id.handle_expired);
        this.timeImg.setScaleType(ScaleType.CENTER);
        this.timeImg.setImageResource(R.mipmap.ic_edit_expired);
        this.timeImg.setOnTouchListener(new OnTouchListener() {
            private float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AndroidUtilities.startActionDownAnim(timeImg);
                    downX = event.getX();
                    downY = event.getY();
                    isClick = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    AndroidUtilities.resetActionDownAnim(timeImg);
                    if (isClick) {
                        timeClick();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    isClick = !(Math.abs(downX - event.getX()) > timeImg.getWidth())
                            && !(Math.abs(downY - event.getY()) > timeImg.getHeight());
                }
                return true;
            }
        });
        this.topLayout.addView(this.timeImg, LayoutHelper.createRelative(48, 48, RelativeLayout.ALIGN_PARENT_RIGHT));
        // Only video statuses get a mute toggle; it sits to the left of the time button.
        if (type == Status.StatusType.VIDEO) {
            final ImageView videoView = new ImageView(context);
            videoView.setScaleType(ScaleType.CENTER);
            videoView.setImageResource(R.mipmap.ic_edit_video_voice_open);
            videoView.setOnTouchListener(new OnTouchListener() {
                private float downX, downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AndroidUtilities.startActionDownAnim(videoView);
                        downX = event.getX();
                        downY = event.getY();
                        isClick = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        AndroidUtilities.resetActionDownAnim(videoView);
                        if (listener != null && isClick) {
                            // Flips the stored state and the icon together, then reports the new
                            // value, so onMute(true) means muted from now on.
                            if (isMute) {
                                isMute = false;
                                videoView.setImageResource(R.mipmap.ic_edit_video_voice_open);
                            } else {
                                isMute = true;
                                videoView.setImageResource(R.mipmap.ic_edit_video_voice_close);
                            }
                            listener.onMute(isMute);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        isClick = !(Math.abs(downX - event.getX()) > videoView.getWidth())
                                && !(Math.abs(downY - event.getY()) > videoView.getHeight());
                    }
                    return true;
                }
            });
            // The right margin of 10 leaves a gap between the mute and time buttons.
            RelativeLayout.LayoutParams params = LayoutHelper.createRelative(48, 48, 0, 0, 10, 0);
            params.addRule(RelativeLayout.LEFT_OF, timeImg.getId());
            this.topLayout.addView(videoView, params);
        }

        // 内容层
        final RelativeLayout contentLayout = new RelativeLayout(context);
        // Full-screen layer holding the sticker layer and, above it, the draggable text.
        this.addView(contentLayout, LayoutHelper.createRelative(-1, -1));

        // Added before texterView, so stickers draw beneath the text.
        stickerViewLayout = new RelativeLayout(mContext);
        contentLayout.addView(stickerViewLayout, LayoutHelper.createRelative(-1, -1));

        // 文字层
        this.texterView = new MoveTexterView(context);
        // Tapping the placed text reopens the editor, anchored to the bottom-bar text button.
        this.texterView.setOnListener(new MoveTexterView.OnTextClickListener() {
            @Override
            public void onClick() {
                showText(textView);
            }
        });
        // The text layer also fills the screen, leaving MoveTexterView to position the text within
        // it.
        contentLayout.addView(this.texterView, LayoutHelper.createRelative(-1, -1, RelativeLayout.CENTER_IN_PARENT));

        // 底部按钮
        this.buttomLayout = new RelativeLayout(context);
        // A fixed 104-high bar pinned to the bottom; its measured height is also how far it slides
        // out.
        this.addView(this.buttomLayout, LayoutHelper.createRelative(-1, 104, RelativeLayout.ALIGN_PARENT_BOTTOM));

        // 发送按钮
        final ImageView sendView = new ImageView(context);
        sendView.setImageResource(R.mipmap.ic_edit_send);
        sendView.setOnTouchListener(new OnTouchListener() {
            private float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AndroidUtilities.startActionDownAnim(sendView);
                    downX = event.getX();
                    downY = event.getY();
                    isClick = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    AndroidUtilities.resetActionDownAnim(sendView);
                    if (listener != null && isClick) {
                        // When text exists, it is reported through onWord before onSend, so the
                        // host holds the text settings by the time sending begins. Empty text
                        // skips onWord but still sends.
                        if (!TextUtils.isEmpty(texterView.getText())) {
                            List<Float> list = new ArrayList<>();
                            list.add(0f);
                            list.add(0f);
                            list.add(0f);
                            list.add(texterView.getLastY());
                            listener.onWord(texterView.getText(), texterView.getTextColor(), texterView.getTextSize(), texterView.getTextBackgound(), texterView.getTextBold(), list);
                        }
                        listener.onSend();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    isClick = !(Math.abs(downX - event.getX()) > sendView.getWidth())
                            && !(Math.abs(downY - event.getY()) > sendView.getHeight());
                }
                return true;
            }
        });
        // 64×64 with a 15 side margin; the rule added next flips the button to the left edge for
        // right-to-left locales.
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(64, 64, 0, 0, 15, 0);
        if (LocaleController.isRTL)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        else
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        this.buttomLayout.addView(sendView, params);

        final LinearLayout controlLayout = new LinearLayout(context);
        controlLayout.setOrientation(LinearLayout.HORIZONTAL);
        controlLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Fills the bar; the horizontal row is vertically centred, and each button gets a leading
        // margin of 15.
        this.buttomLayout.addView(controlLayout, LayoutHelper.createRelative(-1, -1));
        // Voice statuses get only the background picker; every other type gets music, text and
        // sticker buttons.
        if (type == Status.StatusType.VOICE) {
            final ImageView voiceView = new ImageView(context);
            voiceView.setImageResource(R.mipmap.ic_edit_voice_bg);
            voiceView.setScaleType(ScaleType.CENTER);
            voiceView.setOnTouchListener(new OnTouchListener() {
                private float downX, downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AndroidUtilities.startActionDownAnim(voiceView);
                        downX = event.getX();
                        downY = event.getY();
                        isClick = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        AndroidUtilities.resetActionDownAnim(voiceView);
                        if (listener != null && isClick) {
                            listener.onVoiceBg();
                            ApplicationLoader.ddEvent("Moment", "SelectBackground");
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        isClick = !(Math.abs(downX - event.getX()) > voiceView.getWidth())
                                && !(Math.abs(downY - event.getY()) > voiceView.getHeight());
                    }
                    return true;
                }
            });
            controlLayout.addView(voiceView, LayoutHelper.createLinear(-2, -2, 15f, 0f, 0f, 0f));
        } else {
            this.musicView = new ImageView(context);
            this.musicView.setImageResource(R.mipmap.ic_edit_music);
            this.musicView.setScaleType(ScaleType.CENTER);
            musicView.setOnTouchListener(new OnTouchListener() {
                private float downX, downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AndroidUtilities.startActionDownAnim(musicView);
                        downX = event.getX();
                        downY = event.getY();
                        isClick = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        AndroidUtilities.resetActionDownAnim(musicView);
                        if (isClick) {
                            // Opens the music panel, creating it on first use.
                            musicClick();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        isClick = !(Math.abs(downX - event.getX()) > musicView.getWidth())
                                && !(Math.abs(downY - event.getY()) > musicView.getHeight());
                    }
                    return true;
                }
            });
            controlLayout.addView(this.musicView, LayoutHelper.createLinear(-2, -2, 15f, 0f, 0f, 0f));

            // 文字
            this.textView = new ImageView(context);
            this.textView.setImageResource(R.mipmap.ic_edit_word);
            this.textView.setScaleType(ScaleType.CENTER);
            textView.setOnTouchListener(new OnTouchListener() {
                private float downX, downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AndroidUtilities.startActionDownAnim(textView);
                        downX = event.getX();
                        downY = event.getY();
                        isClick = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        AndroidUtilities.resetActionDownAnim(textView);
                        if (isClick) {
                            // Opens the text editor, anchored to this button.
                            showText(textView);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        isClick = !(Math.abs(downX - event.getX()) > textView.getWidth())
                                && !(Math.abs(downY - event.getY()) > textView.getHeight());
                    }
                    return true;
                }
            });
            controlLayout.addView(this.textView, LayoutHelper.createLinear(-2, -2, 15f, 0f, 0f, 0f));
            this.stickerView = new ImageView(context);
            this.stickerView.setImageResource(R.mipmap.ic_edit_sticker);
            this.stickerView.setScaleType(ScaleType.CENTER);
            stickerView.setOnTouchListener(new OnTouchListener() {
                private float downX, downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AndroidUtilities.startActionDownAnim(stickerView);
                        downX = event.getX();
                        downY = event.getY();
                        isClick = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        AndroidUtilities.resetActionDownAnim(stickerView);
                        if (isClick) {
                            // Opens the sticker panel, creating it on first use.
                            stickerClick();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        isClick = !(Math.abs(downX - event.getX()) > stickerView.getWidth())
                                && !(Math.abs(downY - event.getY()) > stickerView.getHeight());
                    }
                    return true;
                }
            });
            // The last button also gets a trailing margin of 10.
            controlLayout.addView(this.stickerView, LayoutHelper.createLinear(-2, -2, 15f, 0f, 10f, 0f));
        }

        // 贴纸拖动删除布局
        this.stickerDeleteLayout = new LinearLayout(context);
        this.stickerDeleteLayout.setVisibility(View.INVISIBLE);
        this.stickerDeleteLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(this.stickerDeleteLayout, LayoutHelper.createRelative(-1, 84, RelativeLayout.ALIGN_PARENT_BOTTOM));

        this.stickerDeleteView = new ImageView(context);
        this.stickerDeleteView.setScaleType(ScaleType.CENTER_CROP);
        this.stickerDeleteView.setImageResource(R.mipmap.ic_sticker_delete_default);
        // Shows the default icon until a drag reaches the zone, which swaps in the highlighted
        // icon.
        this.stickerDeleteLayout.addView(this.stickerDeleteView, LayoutHelper.createLinear(-2, -2));
    }

    public void setListener(ControlListener l) {
        this.listener = l;
    }

    /**
     * Hides every open panel at once, without animation, and dismisses the text popup; the bars
     * are not restored here.
     */
    public void closeView() {
        if (this.timeView != null && this.timeView.isShown()) {
            this.timeView.setVisibility(View.GONE);
        }
        if (this.musicSelectView != null && this.musicSelectView.isShown()) {
            this.musicSelectView.setVisibility(View.GONE);
        }
        if (this.stickerLayout != null && this.stickerLayout.isShown()) {
            this.stickerLayout.setVisibility(View.GONE);
        }
        if (this.mTextPopup != null && this.mTextPopup.isShowing()) {
            this.mTextPopup.dismiss();
        }
    }

    @SuppressWarnings("unchecked")
    private void showControlView(final View view) {
        this.hideTopAndButtomView();

        ArrayList<Object> list = new ArrayList<>();
        list.add(ObjectAnimatorCompat.ofFloat(view, "translationY", AndroidUtilities.getRealScreenSize().y, 0));
        AnimatorSetCompat set = new AnimatorSetCompat();
        set.playTogether(list);
        set.setDuration(200);
        set.setStartDelay(200);
        set.addListener(new AnimatorEndListener() {
            public void onAnimationStart(Object animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        set.start();
    }

    @SuppressWarnings("unchecked")
    private void hideControlView(final View view) {
        ArrayList<Object> list = new ArrayList<>();
        list.add(ObjectAnimatorCompat.ofFloat(view, "translationY", 0, AndroidUtilities.getRealScreenSize().y));
        AnimatorSetCompat set = new AnimatorSetCompat();
        set.playTogether(list);
        set.setDuration(200);
        set.setStartDelay(50);
        set.addListener(new AnimatorEndListener() {
            public void onAnimationEnd(Object animation) {
                showTopAndButtomView();
                view.setVisibility(View.GONE);
            }
        });
        set.start();
    }

    @SuppressWarnings("unchecked")
    private void hideTopAndButtomView() {
        if (this.isAnim) {
            return;
        }

        if (this.buttomLayout.getVisibility() == View.VISIBLE && this.topLayout.getVisibility() == View.VISIBLE) {
            this.isAnim = true;

            ArrayList<Object> list = new ArrayList<>();
            list.add(ObjectAnimatorCompat.ofFloat(this.buttomLayout, "translationY", 0, this.buttomLayout.getMeasuredHeight()));
            list.add(ObjectAnimatorCompat.ofFloat(this.topLayout, "translationY", 0, -this.topLayout.getMeasuredHeight()));
            AnimatorSetCompat set = new AnimatorSetCompat();
            set.playTogether(list);
            set.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Object animation) {
                    isAnim = false;
                    buttomLayout.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                }
            });
            set.setDuration(200);
            set.start();
        }
    }

    @SuppressWarnings("unchecked")
    private void showTopAndButtomView() {
        if (this.isAnim) {
            return;
        }

        if (this.buttomLayout.getVisibility() == View.GONE && this.topLayout.getVisibility() == View.GONE) {
            this.isAnim = true;

            ArrayList<Object> list = new ArrayList<>();
            list.add(ObjectAnimatorCompat.ofFloat(this.buttomLayout, "translationY", this.buttomLayout.getMeasuredHeight(), 0));
            list.add(ObjectAnimatorCompat.ofFloat(this.topLayout, "translationY", -this.topLayout.getMeasuredHeight(), 0));
            AnimatorSetCompat set = new AnimatorSetCompat();
            set.playTogether(list);
            set.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Object animation) {
                    isAnim = false;
                    buttomLayout.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                }
            });
            set.setDuration(200);
            set.start();
        }
    }

    /**
     * The popup is created once and reused; init() runs before every showing. The bars start
     * hiding, and 200 ms later, one bar-animation length, the popup opens at the anchor and the
     * placed text is hidden while editing. The bars return on dismiss or on a finished edit.
     */
    private void showText(final View anchor) {
        if (this.mTextPopup == null) {
            this.mTextPopup = new TextEditPopup(this.mContext);
            this.mTextPopup.setOnTextListener(new TextEditPopup.OnTextEditListener() {
                @Override
                public void onDismiss() {
                    showTopAndButtomView();
                }

                @Override
                public void onEdit(String text, int textColor, int textSize, int textBackgournd, boolean isBlod) {
                    // The edited values go straight to the text layer; the edit callback lists
                    // size before color, and setText takes them in that order.
                    texterView.setText(text, textSize, textColor, textBackgournd, isBlod);
                    showTopAndButtomView();
                }
            });
        }
        this.mTextPopup.init();

        this.hideTopAndButtomView();
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after the bars have slid away, so the popup never opens over them.
                mTextPopup.show(anchor);
                texterView.hide();
            }
        }, 200);
        ApplicationLoader.ddEvent("Moment", "SelectText");
    }

    /**
     * Has no effect until the music panel has been opened once.
     */
    public void playLocalMusic(Status.StatusMusic music) {
        if (this.musicSelectView != null) {
            this.musicSelectView.play(music);
        }
    }

    /**
     * Builds the panel on first use, adds it over everything and parks it one screen height below.
     * ready() then runs on every opening, before it slides in.
     */
    private void musicClick() {
        if (this.musicSelectView == null) {
            musicSelectView = new MusicSelectView(this.mContext, activity);
            musicSelectView.setListener(new MusicSelectView.MusicSelectListener() {
                @Override
                public void onBack(MusicItem item) {
                    // The panel slides away first; the chosen item, which may be whatever the
                    // panel returns, is then handed to the host.
                    hideControlView(musicSelectView);
                    if (listener != null)
                        listener.onMusic(item);
                }

                @Override
                public void onSelectLocalMusic() {
                    if (listener != null) {
                        listener.onSelectLocalMusic();
                    }
                }

                @Override
                public void onVisibilityChanged(boolean visible) {
                    // Runs only when the panel hides while an automatic text prompt is pending;
                    // the flag is cleared first so the editor opens just once, 200 ms later.
                    if (!visible && isAutoText) {
                        isAutoText = false;
                        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showText(textView);
                            }
                        }, 200);
                    }
                }
            });
            addView(this.musicSelectView, LayoutHelper.createRelative(-1, -1));
            this.musicSelectView.setY(AndroidUtilities.getRealScreenSize().y);
        }
        this.musicSelectView.ready();

        showControlView(this.musicSelectView);
        ApplicationLoader.ddEvent("Moment", "SelectMusic");
    }

    @SuppressWarnings("unchecked")
    private void stickerDeleteShow() {
        if (this.stickerDeleteLayout.getVisibility() == View.INVISIBLE) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(ObjectAnimatorCompat.ofFloat(this.stickerDeleteLayout, "translationY", this.stickerDeleteLayout.getMeasuredHeight(), 0));
            AnimatorSetCompat set = new AnimatorSetCompat();
            set.playTogether(list);
            set.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Object animation) {
                    stickerDeleteLayout.setVisibility(View.VISIBLE);
                }
            });
            set.setDuration(200);
            set.start();
        }
    }

    @SuppressWarnings("unchecked")
    private void stickerDeleteHide() {
        if (this.stickerDeleteLayout.getVisibility() == View.VISIBLE) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(ObjectAnimatorCompat.ofFloat(this.stickerDeleteLayout, "translationY", 0, this.stickerDeleteLayout.getMeasuredHeight()));
            AnimatorSetCompat set = new AnimatorSetCompat();
            set.playTogether(list);
            set.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Object animation) {
                    stickerDeleteLayout.setVisibility(View.INVISIBLE);
                }
            });
            set.setDuration(200);
            set.start();
        }
    }


    /**
     * Builds the sticker panel once; ready() runs only at that point, unlike the music panel.
     * Later taps just slide the existing panel back in.
     */
    private void stickerClick() {
        if (this.stickerLayout == null) {
            stickerLayout = new MoveStickerLayout(this.mContext, this.activity);
            stickerLayout.setOnStickerListener(new MoveStickerLayout.StickerListener() {
                @Override
                public void onSelect(Sticker sticker, int upNumber) {
                    // A sticker without a filename is ignored, but the panel still closes below.
                    if (sticker != null && !TextUtils.isEmpty(sticker.getFilename())) {
                        // Only one sticker is kept: any existing view and its model are dropped
                        // before the new one is added.
                        if (stickerViewLayout.getChildCount() >= 1) {
                            stickerViewLayout.removeAllViews();
                            listSticker.clear();
                        }
                        MyStickerView stickerView = new MyStickerView(mContext);
                        stickerView.setScaleType(ScaleType.FIT_XY);
                        stickerView.setListener(new MyStickerView.StickerListener() {
                            @Override
                            public void onMove(float rawX, float rawY) {
                                // Fires for every drag step. It hides the bars, which does nothing
                                // once they are hidden or already hiding, and schedules the delete
                                // zone to appear after 200 ms unless the finger lifts first.
                                isMoveAnim = true;
                                hideTopAndButtomView();
                                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (isMoveAnim) {
                                            stickerDeleteShow();
                                        }
                                    }
                                }, 200);
                                // The hit test runs only once the zone is visible. The finger's
                                // raw Y is compared with the zone's top Y: with the zone at 1800,
                                // a finger at 1850 highlights it and marks the sticker for
                                // deletion, and moving back to 1700 clears both.
                                if (stickerDeleteLayout.getVisibility() == View.VISIBLE) {
                                    if (rawY >= stickerDeleteLayout.getY()) {
                                        stickerDeleteView.setImageResource(R.mipmap.ic_sticker_delete_pre);
                                        isStickerDelete = true;
                                    } else {
                                        stickerDeleteView.setImageResource(R.mipmap.ic_sticker_delete_default);
                                        isStickerDelete = false;
                                    }
                                }
                            }

                            @Override
                            public void onUp() {
                                // Clearing isMoveAnim cancels any pending zone show. A sticker
                                // dropped on the zone removes both the view and its model, and the
                                // bars come back 200 ms later.
                                isMoveAnim = false;
                                stickerDeleteHide();
                                if (isStickerDelete) {
                                    isStickerDelete = false;
                                    listSticker.clear();
                                    stickerViewLayout.removeAllViews();
                                }
                                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        showTopAndButtomView();
                                    }
                                }, 200);
                            }
                        });
                        stickerViewLayout.addView(stickerView, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));
                        // The model keeps the filename and basename alongside the live view, so
                        // callers of getStickers get the view too.
                        listSticker.add(new StickerModel(sticker.getFilename(), sticker.getBasename(), stickerView));
                        // The case-sensitive ".gif" suffix picks animated loading; every other
                        // name loads as a still bitmap. Both cache to disk.
                        if (sticker.getFilename().endsWith(".gif")) {
                            ApplicationLoader.glideManager
                                    .load(sticker.getFilename())
                                    .asGif()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(stickerView);
                        } else {
                            ApplicationLoader.glideManager
                                    .load(sticker.getFilename())
                                    .asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(stickerView);
                        }
                    }
                    // The panel closes after any selection, valid or not.
                    hideControlView(stickerLayout);
                }

                @Override
                public void onHide() {
                    hideControlView(stickerLayout);
                }
            });
            this.addView(stickerLayout, LayoutHelper.createRelative(-1, -1));
            stickerLayout.setY(AndroidUtilities.getRealScreenSize().y);
            stickerLayout.ready();
            showControlView(stickerLayout);
        } else {
            showControlView(stickerLayout);
        }
        ApplicationLoader.ddEvent("Moment", "SelectSticker");
    }

    /**
     * The panel is created once and parked below the screen; setClickEnable() runs before every
     * opening.
     */
    private void timeClick() {
        if (this.timeView == null) {
            this.timeView = new SelectTimeView(this.mContext);
            this.timeView.setListener(new SelectTimeView.TimeSelectListener() {
                @Override
                public void onBack() {
                    hideControlView(timeView);
                }

                @Override
                public void onSelectTime(long startTime, long endTime) {
                    // The chosen range is reported at once, but the panel stays visible 500 ms
                    // longer before it slides away.
                    if (listener != null)
                        listener.onTime(startTime, endTime);
                    ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideControlView(timeView);
                        }
                    }, 500);
                }
            });
            this.addView(this.timeView, LayoutHelper.createRelative(-1, -1));
            this.timeView.setY(AndroidUtilities.getRealScreenSize().y);
        }
        this.timeView.setClickEnable();
        showControlView(this.timeView);
        ApplicationLoader.ddEvent("Moment", "SelectTime");
    }

    /**
     * The same path as tapping the music button.
     */
    public void autoShowMusic() {
        this.musicClick();
    }

    /**
     * Call only once the music panel has been created, since it animates musicSelectView directly.
     */
    public void hideMusic() {
        this.hideControlView(this.musicSelectView);
    }

    public void setAutoText(boolean autoText) {
        this.isAutoText = autoText;
    }

    /**
     * Returns the live list, not a copy: zero or one entry, kept in step with the sticker layer.
     */
    public List<StickerModel> getStickers() {
        return listSticker;
    }

    /**
     * Panel data is fully reset only when a track is current; clearCurrMusic() runs either way.
     */
    public void clearCurrMusic() {
        if (this.musicSelectView != null) {
            if (this.musicSelectView.getCurrMusic() != null) {
                this.musicSelectView.resetAllData();
            }
            this.musicSelectView.clearCurrMusic();
        }
    }

    /**
     * 物理返回按钮事件
     *
     * @return 返回true表示该按下按钮操作整个关闭编辑界面, 否则表示该按钮仅仅只关闭其他子视图
     */
    public boolean isBack() {
        // Checks music, then sticker, then time, and closes only the first one found visible;
        // cancelling music this way also drops the chosen track. The text popup and the bars are
        // not checked.
        boolean result = false;

        if (this.musicSelectView != null && this.musicSelectView.getVisibility() == View.VISIBLE) {// 音乐界面正在显示
            this.hideControlView(this.musicSelectView);
            this.clearCurrMusic();
        } else if (this.stickerLayout != null && this.stickerLayout.getVisibility() == View.VISIBLE) {// 贴纸界面正在显示
            this.hideControlView(this.stickerLayout);
        } else if (this.timeView != null && this.timeView.getVisibility() == View.VISIBLE) {// 时间界面正在显示
            this.hideControlView(this.timeView);
        } else {// 没有子界面在显示
            result = true;
        }

        return result;
    }

    /**
     * Releases only the music panel and the text popup, and only if they were created.
     */
    public void destory() {
        if (this.musicSelectView != null)
            this.musicSelectView.destory();

        if (this.mTextPopup != null)
            this.mTextPopup.destory();
    }

    /**
     * Forwarded only to the music panel, and only if it exists.
     */
    public void resume() {
        if (this.musicSelectView != null)
            this.musicSelectView.resume();
    }

    /**
     * Forwarded only to the music panel, and only if it exists.
     */
    public void pause() {
        if (this.musicSelectView != null)
            this.musicSelectView.pause();
    }

    /**
     * One placed sticker: the filename its image was loaded from, its basename, and its view. As
     * an inner class, each instance also refers to the enclosing view.
     */
    public class StickerModel implements Serializable {
        private static final long serialVersionUID = 4029928348553472212L;
        private String filename;
        private MyStickerView stickerView;
        private String basename;

        public StickerModel(String filename, String basename, MyStickerView stickerView) {
            this.setFilename(filename);
            this.setBasename(basename);
            this.setStickerView(stickerView);
        }

        /**
         * Leaves all three fields null until the setters are called.
         */
        public StickerModel() {

        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getBasename() {
            return basename;
        }

        public void setBasename(String basename) {
            this.basename = basename;
        }

        public MyStickerView getStickerView() {
            return stickerView;
        }

        public void setStickerView(MyStickerView stickerView) {
            this.stickerView = stickerView;
        }

    }

}

/*
 * Builds a full-screen editing overlay that stacks, in this order, a center layer with sticker and
 * text views (photos only), a bottom button row, a top close/save row, a hidden cancel/OK bar and
 * a hidden bottom tool panel. Clicks on the bottom buttons arrive in onClick, which opens the
 * sticker, text or pencil tool or reports mute and send to the ProcessListener. Opening a tool
 * slides the bottom row down over 200 ms and hides the top row, and hideControl undoes this.
 * setWidthAndHeight must run before the pencil tool can open, because showPencil returns early
 * while either stored size is zero. The three bitmap getters return null until their tool has been
 * opened once.
 */
package me.garlenex.ui.kiwi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.components.TextButton;
import me.garlenex.ui.kiwi.view.DrawColorLayout;
import me.garlenex.ui.kiwi.view.DrawView;
import me.garlenex.ui.kiwi.view.StickerLayout;
import me.garlenex.ui.kiwi.view.StickerView;
import me.garlenex.ui.kiwi.view.TexterView;
import me.garlenex.ui.kiwi.view.TextPopupView;
import me.garlenex.utils.AndroidUtilities;

/**
 * Serves as the click listener for every bottom-row button, so onClick tells them apart by
 * comparing view references.
 */
public class ProcessControlView extends RelativeLayout implements View.OnClickListener {

    /**
     * Close/save row; it is hidden whenever a tool is open and made visible again by hideControl.
     */
    RelativeLayout topLayout;
    /**
     * Semi-transparent bottom panel that receives the sticker and colour panels when they are
     * first needed.
     */
    FrameLayout controlLayout;
    ImageButton btnText;
    private ImageButton btnSticker;
    private ImageButton btnPencil;
    private ImageButton btnSend;
    RelativeLayout bottomLayout;
    StickerView stickerView;
    private StickerLayout mStickerLayout;
    TextPopupView mTextPopup;
    // 文字显示层
    TexterView texterView;
    private ImageButton btnMute;
    /**
     * Chooses the layout: sticker, text and pencil buttons and the center views exist only when
     * false, and the mute button only when true.
     */
    private boolean isVideo;
    private Context mContext;

    // 画笔显示层
    DrawView drawView;
    DrawColorLayout mDrawLayout;

    private static final String TAG = "ProcessControlView";
    /**
     * Must be set before a send click, or a mute click on video, because onClick calls it without
     * a null check.
     */
    ProcessListener onProcessListener;

    /**
     * Cancel/OK bar, shown only by showPencil and hidden again by hideControl.
     */
    RelativeLayout topControlLayout;

    public void setOnProcessListener(ProcessListener onProcessListener) {
        this.onProcessListener = onProcessListener;
    }

    /**
     * Children are added bottom to top, so later layers draw over earlier ones: center content,
     * bottom row, top row, cancel/OK bar, then the tool panel.
     */
    public ProcessControlView(Context ctx, boolean isVideo) {
        super(ctx);
        this.mContext = ctx;
        this.isVideo = isVideo;
        this.setOnClickListener(new RootClickListener(this));
        RelativeLayout centerLayout = new RelativeLayout(ctx);
        this.addView(centerLayout, LayoutHelper.createRelative(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );

        /****************************************** 中间内容显示层 *****************************************/
        if (!isVideo) {
            stickerView = new StickerView(ctx);
            centerLayout.addView(stickerView, LayoutHelper.createRelative(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CENTER_IN_PARENT
            ));

            texterView = new TexterView(ctx);
            texterView.setOnListener(new TexterListener(this));
            centerLayout.addView(texterView, LayoutHelper.createRelative(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CENTER_IN_PARENT
            ));

        }

        /****************************************** 底部按钮层 *****************************************/

        bottomLayout = new RelativeLayout(ctx);
        int bottomHeight = 140;
        this.addView(bottomLayout, LayoutHelper.createRelative(
                ViewGroup.LayoutParams.MATCH_PARENT,
                bottomHeight,
                0,
                0,
                0,
                20,
                12)
        );

        if (!isVideo) {
            /****************************************** 贴贴钮 ****************************************/
            this.btnSticker = new ImageButton(ctx);
            // The id lets btnText be placed RIGHT_OF this button, and btnText's id does the same
            // for btnPencil, so the three line up left to right.
            btnSticker.setId(R.id.camera_sticker);
            btnSticker.setImageResource(R.mipmap.ic_camera_sticker);
            btnSticker.setBackgroundDrawable(Theme.createBarSelectorDrawable());
            btnSticker.setOnClickListener(this);
            RelativeLayout.LayoutParams stickerParams = LayoutHelper.createRelative(
                    36,
                    36,
                    15,
                    0, 0, 0);
            stickerParams.addRule(ALIGN_PARENT_LEFT);
            stickerParams.addRule(ALIGN_PARENT_BOTTOM);
            bottomLayout.addView(btnSticker, stickerParams);

            /****************************************** 文字钮 ******************************************/
            this.btnText = new ImageButton(ctx);
            btnText.setId(R.id.camera_text);
            this.btnText.setImageResource(R.mipmap.ic_camera_text);
            this.btnText.setBackgroundDrawable(Theme.createBarSelectorDrawable());
            this.btnText.setOnClickListener(this);
            RelativeLayout.LayoutParams txtParams = LayoutHelper.createRelative(
                    36,
                    36,
                    15,
                    0, 0, 0);
            txtParams.addRule(RIGHT_OF, btnSticker.getId());
            txtParams.addRule(ALIGN_PARENT_BOTTOM);
            bottomLayout.addView(btnText, txtParams);

            /****************************************** 画笔钮 ******************************************/
            this.btnPencil = new ImageButton(ctx);
            // The pencil button gets no id, since no other view is positioned relative to it.
            this.btnPencil.setImageResource(R.mipmap.ic_camera_pencil);
            this.btnPencil.setBackgroundDrawable(Theme.createBarSelectorDrawable());
            this.btnPencil.setOnClickListener(this);
            RelativeLayout.LayoutParams penParams = LayoutHelper.createRelative(
                    36,
                    36,
                    15,
                    0, 0, 0);
            penParams.addRule(RIGHT_OF, btnText.getId());
            penParams.addRule(ALIGN_PARENT_BOTTOM);
            bottomLayout.addView(btnPencil, penParams);

        } else {
            /****************************************** 静音钮 ******************************************/
            btnMute = new ImageButton(ctx);
            btnMute.setId(R.id.camera_mute);
            btnMute.setImageResource(R.mipmap.ic_camera_mute_open);
            btnMute.setBackgroundDrawable(Theme.createBarSelectorDrawable());
            btnMute.setOnClickListener(this);
            RelativeLayout.LayoutParams muteParams = LayoutHelper.createRelative(
                    36,
                    36,
                    15,
                    0, 0, 0);
            // The mute button takes the leftmost slot that btnSticker uses for photos.
            muteParams.addRule(ALIGN_PARENT_LEFT);
            muteParams.addRule(ALIGN_PARENT_BOTTOM);
            bottomLayout.addView(btnMute, muteParams);
        }

        /****************************************** 发送钮 ******************************************/
        this.btnSend = new ImageButton(ctx);
        // Present in both modes and pinned to the bottom-right corner of the row.
        this.btnSend.setBackgroundResource(R.drawable.bg_take_moment);
        this.btnSend.setOnClickListener(this);
        RelativeLayout.LayoutParams sendParams = LayoutHelper.createRelative(
                56,
                56,
                20,
                0, 20, 0);
        sendParams.addRule(ALIGN_PARENT_BOTTOM);
        sendParams.addRule(ALIGN_PARENT_RIGHT);
        bottomLayout.addView(btnSend, sendParams);

        /****************************************** 顶部按钮层 *****************************************/
        topLayout = new RelativeLayout(ctx);
        this.addView(topLayout, LayoutHelper.createRelative(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ALIGN_PARENT_TOP)
        );

        ImageButton closeButton = new ImageButton(ctx);
        closeButton.setImageResource(R.mipmap.ic_camera_close);
        closeButton.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        closeButton.setOnClickListener(new CloseClickListener(this));
        RelativeLayout.LayoutParams closeParams = LayoutHelper.createRelative(
                36,
                36,
                5,
                5,
                5,
                5);
        closeParams.addRule(ALIGN_PARENT_LEFT);
        topLayout.addView(closeButton, closeParams);

        ImageButton saveButton = new ImageButton(ctx);
        saveButton.setImageResource(R.mipmap.ic_camera_save);
        saveButton.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        saveButton.setOnClickListener(new SaveClickListener(this));
        RelativeLayout.LayoutParams saveParams = LayoutHelper.createRelative(
                36,
                36,
                5,
                5,
                5,
                5);
        saveParams.addRule(ALIGN_PARENT_RIGHT);
        topLayout.addView(saveButton, saveParams);


        /****************************************** 顶部选择层 *****************************************/

        topControlLayout = new RelativeLayout(ctx);
        // 0xCC alpha is 204 of 255, roughly 80% opaque black over the content.
        topControlLayout.setBackgroundColor(0xCC000000);
        // Starts GONE, so canBack and hideControl only meet it visible after the pencil tool has
        // been opened.
        topControlLayout.setVisibility(View.GONE);
        this.addView(topControlLayout, LayoutHelper.createRelative(
                ViewGroup.LayoutParams.MATCH_PARENT,
                42,
                ALIGN_PARENT_TOP)
        );

        TextButton topCancelButton = new TextButton(ctx, Color.WHITE, 0x50FFFFFF);
        topCancelButton.setText(LocaleController.getString(R.string.cancel));
        topCancelButton.setTextColor(Color.WHITE);
        topCancelButton.setTextSize(14);
        topCancelButton.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        topCancelButton.setGravity(Gravity.CENTER);
        topCancelButton.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        topCancelButton.setOnClickListener(new TopCancelClickListener(this));
        RelativeLayout.LayoutParams cancelParams = LayoutHelper.createRelative(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        cancelParams.addRule(CENTER_VERTICAL);
        cancelParams.addRule(LocaleController.isRTL ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
        topControlLayout.addView(topCancelButton, cancelParams);

        TextButton topOkButton = new TextButton(ctx, 0xFFFF237D, 0x50FF237D);
        topOkButton.setText(LocaleController.getString(R.string.ok));
        topOkButton.setTextSize(14);
        topOkButton.setTypeface(Theme.boldTypeface);
        topOkButton.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        topOkButton.setGravity(Gravity.CENTER);
        topOkButton.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        topOkButton.setOnClickListener(new TopOkClickListener(this));
        RelativeLayout.LayoutParams okParams = LayoutHelper.createRelative(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        okParams.addRule(CENTER_VERTICAL);
        okParams.addRule(LocaleController.isRTL ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
        topControlLayout.addView(topOkButton, okParams);

        /****************************************** 控制层 ******************************************/
        this.controlLayout = new FrameLayout(ctx);
        controlLayout.setBackgroundColor(0xCC000000);
        // Starts GONE and stays empty until showSticker or showPencil adds a panel to it.
        controlLayout.setVisibility(View.GONE);
        controlLayout.setOnClickListener(new ControlLayoutClickListener(this));
        RelativeLayout.LayoutParams controlParams = LayoutHelper.createRelative(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        controlParams.addRule(ALIGN_PARENT_BOTTOM);
        this.addView(controlLayout, controlParams);

    }

    /**
     * Returns true only when the bottom row is on screen, meaning no tool is open and back may go
     * ahead; otherwise it closes the open tool and returns false so the back press is consumed.
     * isShown also needs every ancestor to be visible and the view to be attached.
     */
    public boolean canBack() {
        if (bottomLayout.isShown()) {
            return true;
        } else {
            hideControl();
            return false;
        }
    }

    /**
     * Slides the bottom row from its resting place down by its own measured height; the 200 ms
     * duration matches the delay showText waits before showing the text popup.
     */
    private void hideButtom() {
        ArrayList<Object> animators = new ArrayList<>();
        animators.add(ObjectAnimatorCompat.ofFloat(bottomLayout, "translationY", 0, bottomLayout.getMeasuredHeight()));
        AnimatorSetCompat animatorSet = new AnimatorSetCompat();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new HideButtomAnimatorListener(this));
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * Runs the same downward slide as hideButtom but attaches a different end listener, so the two
     * differ only in what happens once the animation ends.
     */
    private void showControl() {
        ArrayList<Object> animators = new ArrayList<>();
        animators.add(ObjectAnimatorCompat.ofFloat(bottomLayout, "translationY", 0, bottomLayout.getMeasuredHeight()));
        AnimatorSetCompat animatorSet = new AnimatorSetCompat();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new ShowControlAnimatorListener(this));
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * Restores the top row and turns off drawing right away, then animates the tool panel down
     * only if the bottom row is not already showing; with the bottom row visible there is no open
     * panel to slide away.
     */
    final void hideControl() {
        topControlLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
        // drawView is null until the pencil tool has been opened once.
        if (drawView != null) drawView.setDrawable(false);

        if (!bottomLayout.isShown()) {
            ArrayList<Object> animators = new ArrayList<>();
            animators.add(ObjectAnimatorCompat.ofFloat(controlLayout, "translationY", 0, controlLayout.getMeasuredHeight()));
            AnimatorSetCompat animatorSet = new AnimatorSetCompat();
            animatorSet.playTogether(animators);
            animatorSet.addListener(new HideControlAnimatorListener(this));
            animatorSet.setDuration(200);
            animatorSet.start();
        }
    }

    /**
     * The check is on mStickerLayout, which showSticker creates, so null is returned until the
     * sticker panel has been opened at least once.
     */
    public Bitmap getStickerBitmap() {
        if (mStickerLayout != null)
            return stickerView.getBitmap();
        return null;
    }

    /**
     * mTextPopup is created on the first showText call, so this returns null before the text tool
     * is first used.
     */
    public Bitmap getTextBitmap() {
        if (mTextPopup != null)
            return texterView.getBitmap();
        return null;
    }

    /**
     * mDrawLayout and drawView are both created in showPencil, so this returns null until the
     * pencil tool has been opened.
     */
    public Bitmap getDrawBitmap() {
        if (mDrawLayout != null)
            return drawView.getBitmap();
        return null;
    }

    private int width;
    private int height;

    /**
     * Ignores the passed width as a size: the content becomes as wide as the real screen and as
     * tall as the media's aspect ratio requires. For example, a 1080 px wide screen with width 720
     * and height 1280 gives 1080 * 1280 / 720 = 1920. Multiplying before dividing keeps precision
     * under integer division, and a width of zero throws ArithmeticException.
     */
    public void setWidthAndHeight(int width, int height) {

        Point screen = AndroidUtilities.getRealScreenSize();
        this.width = screen.x;
        this.height = screen.x * height / width;
        // Sticker and text layers get the same computed height, so both line up with the media
        // area; showPencil later gives drawView that height as well.
        RelativeLayout.LayoutParams stickerParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
        stickerParams.height = this.height;
        stickerView.setLayoutParams(stickerParams);
        RelativeLayout.LayoutParams texterParams = (RelativeLayout.LayoutParams) texterView.getLayoutParams();
        texterParams.height = this.height;
        texterView.setLayoutParams(texterParams);
    }


    /**
     * The sticker panel is built once and then only made visible again, so stickers picked earlier
     * stay in the same panel instance.
     */
    private void showSticker() {
        if (mStickerLayout == null) {
            mStickerLayout = new StickerLayout(mContext);
            mStickerLayout.setOnStickerListener(new StickerListener(this));
            controlLayout.addView(mStickerLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mStickerLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        showControl();
    }

    /**
     * The popup object is created once and reused; the bottom row slides away first, and the
     * runnable is posted 200 ms later so the popup appears after the 200 ms hideButtom animation.
     */
    private void showText(final View view) {

        if (mTextPopup == null) {
            mTextPopup = new TextPopupView(mContext);
            mTextPopup.setOnTextListener(new TextPopupListener(this));
        }

        hideButtom();
        ApplicationLoader.handler.postDelayed(new ShowTextRunnable(this, view), 200);
    }

    /**
     * Moves the tool panel down by its height and the cancel/OK bar up by its height at the same
     * moment, so both leave the screen together.
     */
    final void hideView() {
        ArrayList<Object> animators = new ArrayList<>();
        animators.add(ObjectAnimatorCompat.ofFloat(controlLayout, "translationY", 0, controlLayout.getMeasuredHeight()));
        animators.add(ObjectAnimatorCompat.ofFloat(topControlLayout, "translationY", 0, -topControlLayout.getMeasuredHeight()));
        AnimatorSetCompat animatorSet = new AnimatorSetCompat();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new HideViewAnimatorListener(this));
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    Runnable drawCancel = new DrawCancelRunnable(this);

    private void showPencil() {
        // Without a size from setWidthAndHeight the bitmap below cannot be made, since
        // Bitmap.createBitmap throws when either dimension is zero, so the click does nothing.
        if (this.width == 0 || this.height == 0) {
            return;
        }

        if (drawView == null) {
            // ARGB_8888 takes 4 bytes per pixel; at 1080 x 1920 that is about 8.3 MB, allocated
            // once and kept for the lifetime of drawView.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawView = new DrawView(mContext, bitmap);
            drawView.setOnListener(new DrawViewListener(this));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    this.height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Index 1 puts the drawing layer right above the center content (index 0) and below
            // every button layer, so strokes cover the media but never the controls.
            addView(drawView, 1, layoutParams);
        }

        if (mDrawLayout == null) {
            mDrawLayout = new DrawColorLayout(mContext, Color.RED, false);
            mDrawLayout.showBack();
            mDrawLayout.setOnListener(new DrawColorListener(this));
            // The colour panel is fixed at 60 high inside the tool panel, while the sticker panel
            // fills the whole panel.
            controlLayout.addView(mDrawLayout,
                    LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,
                            60f));
        }
        mDrawLayout.setVisibility(View.VISIBLE);
        topControlLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);

        // Drawing stays enabled only while the pencil tool is open; hideControl sets it back to
        // false.
        drawView.setDrawable(true);
        showControl();
    }

    /**
     * Buttons that were never created for the current mode are null, so their branches can never
     * match a real view.
     */
    @Override
    public void onClick(View view) {
        if (view == btnSticker) {
            showSticker();
        } else if (view == btnText) {
            showText(view);
        } else if (view == btnPencil) {
            showPencil();
        } else if (view == btnMute) {
            // Flips isMute, shows the icon for the new state and reports that new state to the
            // listener, so the listener always gets the value after the toggle.
            if (isVideo) {
                if (isMute) {
                    isMute = false;
                    btnMute.setImageResource(R.mipmap.ic_camera_mute_open);
                } else {
                    isMute = true;
                    btnMute.setImageResource(R.mipmap.ic_camera_mute_close);
                }
                onProcessListener.onMute(isMute);
            }
        } else if (view == btnSend) {
            this.onProcessListener.onSend();
        }
    }

    /**
     * Starts false, which matches the open-mute icon the button is created with.
     */
    public boolean isMute;

}

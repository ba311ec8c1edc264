/*
 * Hosts the editing overlay shown over a captured photo or video preview. In photo mode it stacks
 * a sticker layer and a text layer over the preview and offers sticker, text and pencil tools; in
 * video mode it offers only a mute toggle. The send, close, download and mute controls report
 * through OnProcessListener. Opening a tool slides the bottom button bar down and then slides that
 * tool's panel up inside controlLayout, and hideControl plays the reverse. setWidthAndHeight must
 * run before the pencil tool will open, because showPencil returns early while width or height is
 * zero.
 */
package me.garlenex.ui.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.animation.AnimatorEndListener;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.camera.widget.DrawColorLayout;
import me.garlenex.ui.camera.widget.DrawView;
import me.garlenex.ui.camera.widget.StickerLayout;
import me.garlenex.ui.camera.widget.StickerView;
import me.garlenex.ui.camera.widget.TextInputPopup;
import me.garlenex.ui.camera.widget.TexterView;
import me.garlenex.ui.components.TextButton;
import me.garlenex.utils.AndroidUtilities;

public class ProcessControlView extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = "ProcessControlView";
	private final Context mContext;
	/**
	 * bottomLayout holds the tool buttons and send, topLayout holds close and download, and
	 * topControlLayout is the cancel/OK bar that only pencil mode shows.
	 */
	private final RelativeLayout bottomLayout, topLayout,topControlLayout;
	/**
	 * Bottom panel that hosts the sticker picker and the colour bar; hideControl hides every child
	 * when it closes, and each tool makes only its own child visible before the panel opens.
	 */
	private final FrameLayout controlLayout;
	private StickerView stickerView;
	private TextInputPopup mTextPopup;
	private DrawColorLayout mDrawLayout;
	private DrawView drawView;
	private TexterView texterView;
	private StickerLayout mStickerLayout;
	private ImageView btnText, btnSticker, btnPencil, btnSend,btnMute;
	private final boolean isVideo;
	/**
	 * Overlay size in pixels, both zero until setWidthAndHeight runs.
	 */
	private int width,height;
	private boolean isMute;
	
	private OnProcessListener onProcessListener;
	/**
	 * Shared by every button's touch listener; each gesture begins with ACTION_DOWN, which resets
	 * it to true, so a cancelled press on one button does not carry over to the next.
	 */
	private boolean isClick = true;
	public ProcessControlView(Context context,boolean video) {
		super(context);
		this.mContext = context;
		this.isVideo = video;
		// Tapping any empty part of the overlay closes whatever tool panel is open.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideControl();
			}
		});
		RelativeLayout mRelativeLayout = new RelativeLayout(context);
		addView(mRelativeLayout, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// The overlays exist only in photo mode; in video mode stickerView and texterView stay
		// null.
		if(!video){
			stickerView = new StickerView(context);
			mRelativeLayout.addView(stickerView,
					LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, CENTER_IN_PARENT));
			texterView=new TexterView(context);
			// Tapping text already placed on the text layer reopens the text input, anchored at
			// the text button.
			texterView.setOnListener(new TexterView.TextClickListener() {
				
				@Override
				public void onClick() {
					showText(btnText);
				}
			});
			mRelativeLayout.addView(texterView,
					LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, CENTER_IN_PARENT));
		}
		bottomLayout = new RelativeLayout(context);
		// The bottom bar has a height of 140 and a bottom margin of 20, and is pinned to the
		// parent's bottom edge.
		addView(bottomLayout, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 140, 0, 0, 0, 20, ALIGN_PARENT_BOTTOM));
		if(!video){
			btnSticker = new ImageView(context);
			btnSticker.setId(R.id.camera_sticker);
			btnSticker.setImageResource(R.mipmap.ic_edit_sticker);
			// Every button here uses the same pattern: down starts the press animation and records
			// the touch point, up resets the animation and fires only if isClick still holds, and
			// returning true consumes the whole gesture.
			btnSticker.setOnTouchListener(new OnTouchListener() {
				private float downX, downY;

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						AndroidUtilities.startActionDownAnim(btnSticker);
						downX = event.getX();
						downY = event.getY();
						isClick = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						AndroidUtilities.resetActionDownAnim(btnSticker);
						if (isClick) {
							showSticker();
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// moving farther than the button's own size cancels the click
						if(Math.abs(downX - event.getX()) > btnSticker.getWidth() || Math.abs(downY - event.getY()) > btnSticker.getHeight()) {
							isClick = false;
						}else {
							isClick = true;
						}
					}
					return true;
				}
			});
			// Sticker sits at the far left, and text and pencil are chained to its right with
			// RIGHT_OF, each with a left margin of 15.
			LayoutParams mLayoutParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 15, 0, 0, 0);
			mLayoutParams.addRule(ALIGN_PARENT_LEFT);
			mLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
			bottomLayout.addView(btnSticker, mLayoutParams);
			btnText = new ImageView(context);
			btnText.setId(R.id.camera_text);
			btnText.setImageResource(R.mipmap.ic_edit_word);
			btnText.setOnTouchListener(new OnTouchListener() {
				private float downX, downY;

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						AndroidUtilities.startActionDownAnim(btnText);
						downX = event.getX();
						downY = event.getY();
						isClick = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						AndroidUtilities.resetActionDownAnim(btnText);
						if (isClick) {
							showText(view);
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						if(Math.abs(downX - event.getX()) > btnText.getWidth() || Math.abs(downY - event.getY()) > btnText.getHeight()) {
							isClick = false;
						}else {
							isClick = true;
						}
					}
					return true;
				}
			});
			mLayoutParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						15, 0, 0, 0);
			// RIGHT_OF resolves through the id set on btnSticker above, so that id must stay
			// unique within bottomLayout.
			mLayoutParams.addRule(RIGHT_OF, btnSticker.getId());
				mLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
			bottomLayout.addView(btnText, mLayoutParams);
			btnPencil = new ImageView(context);
			btnPencil.setImageResource(R.mipmap.ic_process_graffiti);
			btnPencil.setOnTouchListener(new OnTouchListener() {
				private float downX, downY;

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						AndroidUtilities.startActionDownAnim(btnPencil);
						downX = event.getX();
						downY = event.getY();
						isClick = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						AndroidUtilities.resetActionDownAnim(btnPencil);
						if (isClick) {
							showPencil();
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						if(Math.abs(downX - event.getX()) > btnPencil.getWidth() || Math.abs(downY - event.getY()) > btnPencil.getHeight()) {
							isClick = false;
						}else {
							isClick = true;
						}
					}
					return true;
				}
			});
			mLayoutParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					15, 0, 0, 0);
			mLayoutParams.addRule(RIGHT_OF, btnText.getId());
				mLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
			bottomLayout.addView(btnPencil, mLayoutParams);
		}else{
			// In video mode the mute button takes the leftmost slot that the sticker button uses
			// in photo mode.
			btnMute = new ImageView(context);
			btnMute.setId(R.id.camera_mute);
			btnMute.setImageResource(R.mipmap.ic_edit_video_voice_open);
			btnMute.setOnTouchListener(new OnTouchListener() {
				private float downX, downY;

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						AndroidUtilities.startActionDownAnim(btnMute);
						downX = event.getX();
						downY = event.getY();
						isClick = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						AndroidUtilities.resetActionDownAnim(btnMute);
						if (isClick) {
							muteOperation();
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						if(Math.abs(downX - event.getX()) > btnMute.getWidth() || Math.abs(downY - event.getY()) > btnMute.getHeight()) {
							isClick = false;
						}else {
							isClick = true;
						}
					}
					return true;
				}
			});
			LayoutParams mLayoutParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 15, 0, 0, 0);
			mLayoutParams.addRule(ALIGN_PARENT_LEFT);
			mLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
			bottomLayout.addView(btnMute, mLayoutParams);
		}
		
		// Send is fixed at 64×64 in the bottom-right corner, in both modes.
		btnSend = new ImageView(context);
		btnSend.setBackgroundResource(R.mipmap.ic_edit_send);
		btnSend.setOnTouchListener(new OnTouchListener() {
			private float downX, downY;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AndroidUtilities.startActionDownAnim(btnSend);
					downX = event.getX();
					downY = event.getY();
					isClick = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					AndroidUtilities.resetActionDownAnim(btnSend);
					if (isClick) {
						// If no listener has been set, the press is dropped.
						if (onProcessListener != null) {
							onProcessListener.onSend();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (Math.abs(downX - event.getX()) > btnSend.getWidth()
							|| Math.abs(downY - event.getY()) > btnSend.getHeight()) {
						isClick = false;
					} else {
						isClick = true;
					}
				}
				return true;
			}
		});
		LayoutParams mLayoutParams = LayoutHelper.createRelative(64, 64, 20, 0, 20, 0);
		mLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		mLayoutParams.addRule(ALIGN_PARENT_RIGHT);
		bottomLayout.addView(btnSend, mLayoutParams);

		topLayout = new RelativeLayout(context);
		// The close and download buttons sit in this top bar; tools hide it while open and
		// hideControl shows it again.
		addView(topLayout, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, ALIGN_PARENT_TOP));
		ImageView btnClose = new ImageView(context);
		btnClose.setImageResource(R.mipmap.ic_edit_close);
		btnClose.setOnTouchListener(new OnTouchListener() {
			private float downX, downY;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AndroidUtilities.startActionDownAnim(btnClose);
					downX = event.getX();
					downY = event.getY();
					isClick = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					AndroidUtilities.resetActionDownAnim(btnClose);
					if (isClick) {
						if (onProcessListener != null) {
							onProcessListener.onClose();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (Math.abs(downX - event.getX()) > btnClose.getWidth()
							|| Math.abs(downY - event.getY()) > btnClose.getHeight()) {
						isClick = false;
					} else {
						isClick = true;
					}
				}
				return true;
			}
		});
		mLayoutParams = LayoutHelper.createRelative(36, 36, 5, 5, 5, 5);
		mLayoutParams.addRule(ALIGN_PARENT_LEFT);
		topLayout.addView(btnClose, mLayoutParams);

		ImageView btnDownload = new ImageView(context);
		btnDownload.setImageResource(R.mipmap.ic_process_download);
		btnDownload.setOnTouchListener(new OnTouchListener() {
			private float downX, downY;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AndroidUtilities.startActionDownAnim(btnDownload);
					downX = event.getX();
					downY = event.getY();
					isClick = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					AndroidUtilities.resetActionDownAnim(btnDownload);
					if (isClick) {
						if (onProcessListener != null) {
							onProcessListener.onSave();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (Math.abs(downX - event.getX()) > btnDownload.getWidth()
							|| Math.abs(downY - event.getY()) > btnDownload.getHeight()) {
						isClick = false;
					} else {
						isClick = true;
					}
				}
				return true;
			}
		});
		mLayoutParams = LayoutHelper.createRelative(36, 36, 5, 5, 5, 5);
		mLayoutParams.addRule(ALIGN_PARENT_RIGHT);
		topLayout.addView(btnDownload, mLayoutParams);

		topControlLayout = new RelativeLayout(context);
		// Starts GONE; only showPencil and the drawCancel runnable make this bar visible.
		topControlLayout.setBackgroundColor(0xCC000000);
		topControlLayout.setVisibility(GONE);
		addView(topControlLayout, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 42, ALIGN_PARENT_TOP));
		TextButton iconTextView = new TextButton(context, 0xFFFFFFFF, 0x50FFFFFF);
		iconTextView.setText(LocaleController.getString(R.string.cancel));
		iconTextView.setTextColor(0xFFFFFFFF);
		iconTextView.setTextSize(14);
		iconTextView.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
		iconTextView.setGravity(Gravity.CENTER);
		iconTextView.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
		iconTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The strokes are wiped only when the colour bar is on screen, that is, when
				// pencil mode is the open tool; in every case the open panel then closes.
				if (drawView != null) {
					if (mDrawLayout.isShown()) {
						drawView.clear();
					}
				}
				hideControl();
			}
		});
		mLayoutParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mLayoutParams.addRule(CENTER_VERTICAL);
		// In right-to-left locales cancel and OK swap sides.
		mLayoutParams.addRule(LocaleController.isRTL ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
		topControlLayout.addView(iconTextView, mLayoutParams);
		iconTextView = new TextButton(context, 0xFFFF2C6A, 0x50FF237D);
		iconTextView.setText(LocaleController.getString(R.string.ok));
		iconTextView.setTextSize(14);
		iconTextView.setTypeface(UiStyles.boldTypeface);
		iconTextView.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
		iconTextView.setGravity(Gravity.CENTER);
		iconTextView.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
		// OK keeps whatever was drawn and just closes the panel.
		iconTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideControl();
			}
		});
		mLayoutParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mLayoutParams.addRule(CENTER_VERTICAL);
		mLayoutParams.addRule(LocaleController.isRTL ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
		topControlLayout.addView(iconTextView, mLayoutParams);
		controlLayout = new FrameLayout(context);
		controlLayout.setBackgroundColor(0xCC000000);
		// Starts GONE, and showControl makes it visible once the bottom bar has slid away.
		controlLayout.setVisibility(GONE);
		// swallows clicks so they don't reach the parent and hide the controls
		controlLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mLayoutParams = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(controlLayout, mLayoutParams);
	}

	public void setOnProcessListener(OnProcessListener onProcessListener) {
		this.onProcessListener = onProcessListener;
	}

	/**
	 * Returns true when the bottom bar is on screen, meaning no tool is open and the caller may
	 * handle back itself; otherwise it closes the open tool and returns false so the back press is
	 * consumed here.
	 */
	public boolean canBack() {
		if (bottomLayout.isShown()) {
			return true;
		}
		hideControl();
		return false;
	}

	/**
	 * Slides the bottom bar down by its measured height over 200 ms and then sets it GONE, without
	 * opening controlLayout; the text tool uses this because its input is a popup rather than a
	 * panel.
	 */
	private void hideButtom() {
		ArrayList<Object> list = new ArrayList<>();
		list.add(ObjectAnimatorCompat.ofFloat(bottomLayout, "translationY", 0f,
				bottomLayout.getMeasuredHeight()));
		AnimatorSetCompat mSet = new AnimatorSetCompat();
		mSet.playTogether(list);
		mSet.addListener(new AnimatorEndListener() {

			@Override
			public void onAnimationEnd(Object animation) {
				bottomLayout.setVisibility(GONE);
			}
		});
		mSet.setDuration(200);
		mSet.start();
	}

	/**
	 * Two-stage slide: the bottom bar moves down by its own height, and only when that ends does
	 * controlLayout appear and rise from its own height to 0. Example: with a bar 300 tall, the
	 * bar moves 0→300, then a panel 180 tall moves 180→0, each over 200 ms.
	 */
	private void showControl() {
		ArrayList<Object> list = new ArrayList<>();
		list.add(
				ObjectAnimatorCompat.ofFloat(bottomLayout, "translationY", 0f, (float) bottomLayout.getMeasuredHeight()));

		AnimatorSetCompat mSet = new AnimatorSetCompat();
		mSet.playTogether(list);
		mSet.addListener(new AnimatorEndListener() {

			@Override
			public void onAnimationEnd(Object animation) {
				controlLayout.setVisibility(VISIBLE);
				bottomLayout.setVisibility(GONE);
				ArrayList<Object> list = new ArrayList<>();
				list.add(ObjectAnimatorCompat.ofFloat(controlLayout, "translationY",
						controlLayout.getMeasuredHeight(), 0f));
				AnimatorSetCompat mSet = new AnimatorSetCompat();
				mSet.playTogether(list);
				mSet.addListener(new AnimatorEndListener() {});
				mSet.setDuration(200);
				mSet.start();
			}
		});

		mSet.setDuration(200);
		mSet.start();
	}

	/**
	 * The top bars are reset and drawing is switched off immediately; the slide animation runs
	 * only when the bottom bar is not on screen, so a call while no tool is open does nothing
	 * more.
	 */
	private void hideControl() {
		topControlLayout.setVisibility(GONE);
		topLayout.setVisibility(VISIBLE);
		if (drawView != null) {
			drawView.setDrawable(false);
		}
		if (!bottomLayout.isShown()) {
			ArrayList<Object> list = new ArrayList<>();
			list.add(ObjectAnimatorCompat.ofFloat(controlLayout, "translationY", 0f,
					controlLayout.getMeasuredHeight()));
			AnimatorSetCompat mSet = new AnimatorSetCompat();
			mSet.playTogether(list);
			mSet.addListener(new AnimatorEndListener() {

				@Override
				public void onAnimationEnd(Object animation) {
					controlLayout.setVisibility(GONE);
					// Hiding every tool child here is what lets each show method reveal only its
					// own panel the next time.
					for (int i = 0; i < controlLayout.getChildCount(); i++) {
						controlLayout.getChildAt(i).setVisibility(GONE);
					}
					bottomLayout.setVisibility(VISIBLE);
					ArrayList<Object> list = new ArrayList<>();
					// hideButtom and showControl leave the bar's translationY at its full height,
					// so animating back to 0 is what brings it into view.
					list.add(ObjectAnimatorCompat.ofFloat(bottomLayout, "translationY",
							bottomLayout.getMeasuredHeight(), 0f));
					AnimatorSetCompat mSet = new AnimatorSetCompat();
					mSet.playTogether(list);
					mSet.addListener(new AnimatorEndListener() {});
					mSet.setDuration(200);
					mSet.start();
				}
			});
			mSet.setDuration(200);
			mSet.start();
		}
	}
	/**
	 * Returns null until the sticker picker has been opened at least once; the bitmap comes from
	 * the sticker layer.
	 */
	public Bitmap getStickerBitmap(){
		if(mStickerLayout!=null){
			return stickerView.getBitmap();
		}
		return null;
	}
	
	/**
	 * Returns null until the text input has been opened at least once; the bitmap comes from the
	 * text layer.
	 */
	public Bitmap getTextBitmap(){
		if(mTextPopup!=null){
			return texterView.getBitmap();
		}
		return null;
	}
	
	/**
	 * Returns null until the pencil tool has been opened at least once; the bitmap comes from the
	 * drawing view.
	 */
	public Bitmap getDrawBitmap(){
		if(mDrawLayout!=null){
			return drawView.getBitmap();
		}
		return null;
	}
	// fits the overlays to the screen width, keeping the w:h aspect ratio
	public void setWidthAndHeight(int w,int h){
		// Height is the screen width scaled by h/w, multiplied before dividing so integer division
		// truncates only once. Example: a 1080-wide screen with w=3, h=4 gives 1080*4/3 = 1440.
		Point point = AndroidUtilities.getRealScreenSize();
		width=point.x;
		height=point.x*h/w;
		// Both overlays are resized, so this needs stickerView and texterView, which exist only in
		// photo mode.
		android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) stickerView.getLayoutParams();
		layoutParams.height=height;
		stickerView.setLayoutParams(layoutParams);
		layoutParams = (android.widget.RelativeLayout.LayoutParams) texterView.getLayoutParams();
		layoutParams.height=height;
		texterView.setLayoutParams(layoutParams);
	}

	/**
	 * The picker is created once, added to controlLayout and reused on later openings.
	 */
	private void showSticker() {
		if (mStickerLayout == null) {
			mStickerLayout = new StickerLayout(mContext);
			mStickerLayout.setOnStickerListener(new StickerLayout.StickerListener() {

				@Override
				public void onSelect(Bitmap bitmap, int index) {
					// A null bitmap leaves the sticker layer unchanged and just closes the picker.
					if(bitmap!=null){
						stickerView.setWaterMark(bitmap);
					}
					hideControl();
				}

				@Override
				public void onHide() {
					topLayout.setVisibility(VISIBLE);
					hideControl();
				}
			});
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			controlLayout.addView(mStickerLayout, layoutParams);
		}
		mStickerLayout.setVisibility(VISIBLE);
		topLayout.setVisibility(GONE);
		showControl();
	}

	/**
	 * The text input is a popup, not a controlLayout child, so only the bottom bar is slid away;
	 * after 200 ms, matching hideButtom's animation, the popup opens and the placed text is hidden
	 * while editing.
	 */
	private void showText(final View anchor) {
		if (mTextPopup == null) {
			mTextPopup = new TextInputPopup(mContext);
			mTextPopup.setOnTextListener(new TextInputPopup.TextInputListener() {

				@Override
				public void onDismiss() {
					topLayout.setVisibility(VISIBLE);
					hideControl();
				}

				@Override
				public void onEdit(String text, int color, int size) {
					// The callback gives color then size, while texterView.setText takes size then
					// color.
					texterView.setText(text, size, color);
					topLayout.setVisibility(VISIBLE);
					hideControl();
				}
			});

		}
		hideButtom();
		ApplicationLoader.mainHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mTextPopup.show(anchor);
				texterView.hide();
				topLayout.setVisibility(GONE);
			}
		}, 200);
	}
	/**
	 * While a stroke is being drawn, the bottom panel slides down and the cancel/OK bar slides up
	 * out of view, both over 200 ms, and both are set GONE at the end.
	 */
	private void hideView(){
		ArrayList<Object> list=new ArrayList<>();
		list.add(ObjectAnimatorCompat.ofFloat(controlLayout, "translationY", 0f,
				controlLayout.getMeasuredHeight()));
		list.add(ObjectAnimatorCompat.ofFloat(topControlLayout, "translationY", 0f,
				-topControlLayout.getMeasuredHeight()));
		AnimatorSetCompat mSet = new AnimatorSetCompat();
		mSet.playTogether(list);
		mSet.addListener(new AnimatorEndListener() {

			@Override
			public void onAnimationEnd(Object animation) {
				controlLayout.setVisibility(GONE);
				topControlLayout.setVisibility(GONE);
			}
		});
		mSet.setDuration(200);
		mSet.start();
	}
	// brings the drawing controls back after the finger has been lifted
	private final Runnable drawCancel=new Runnable() {
		
		@Override
		public void run() {
			// Both views are made visible before the slide starts, because hideView set them GONE.
			controlLayout.setVisibility(VISIBLE);
			topControlLayout.setVisibility(VISIBLE);
			ArrayList<Object> list=new ArrayList<>();
			list.add(ObjectAnimatorCompat.ofFloat(controlLayout, "translationY", controlLayout.getMeasuredHeight()
					, 0f));
			list.add(ObjectAnimatorCompat.ofFloat(topControlLayout, "translationY",-topControlLayout.getMeasuredHeight()
					, 0f));
			AnimatorSetCompat mSet=new AnimatorSetCompat();
			mSet.playTogether(list);
			mSet.setDuration(200);
			mSet.start();
		}
	};

	/**
	 * No-op until setWidthAndHeight has run. The canvas bitmap is width×height in ARGB_8888, four
	 * bytes per pixel; for 1080×1440 that is 1,555,200 pixels or 6,220,800 bytes.
	 */
	private void showPencil() {
		if(width==0||height==0){
			return;
		}
		if (drawView == null) {
			Bitmap bitmap = Bitmap.createBitmap(width,height,
					Bitmap.Config.ARGB_8888);
			drawView = new DrawView(mContext, bitmap);
			drawView.setOnListener(new DrawView.DrawListener() {
				
				@Override
				public void onUp() {
					// Each lift re-posts the restore, so the panels come back only 500 ms after
					// the last lift; a new touch-down within that time cancels it and keeps them
					// hidden.
					ApplicationLoader.mainHandler.removeCallbacks(drawCancel);
					ApplicationLoader.mainHandler.postDelayed(drawCancel,500);
				}
				
				@Override
				public void onDown() {
					ApplicationLoader.mainHandler.removeCallbacks(drawCancel);
					hideView();
				}
			});
			android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					height);
			lp.addRule(CENTER_IN_PARENT);
			// Index 1 places the drawing layer just above the overlay container at index 0 and
			// below the bars added after it, so strokes cover stickers and text but not the
			// controls.
			addView(drawView, 1,lp);
		}
		if (mDrawLayout == null) {
			// The colour bar starts on red.
			mDrawLayout = new DrawColorLayout(mContext, Color.RED, false);
			mDrawLayout.showBack();
			mDrawLayout.setOnListener(new DrawColorLayout.ColorLayoutListener() {

				@Override
				public void onColorChange(int color) {
					if (drawView != null) {
						drawView.setColor(color);
					}
				}

				@Override
				public void onBack() {
					if(drawView!=null){
						// Back undoes one stroke at a time, and once nothing is left to undo it
						// closes the pencil tool.
						if(drawView.canUndo()){
							drawView.undo();
						}else{
							hideControl();
						}
					}
				}
			});
			controlLayout.addView(mDrawLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 60));
		}
		mDrawLayout.setVisibility(VISIBLE);
		topControlLayout.setVisibility(VISIBLE);
		topLayout.setVisibility(GONE);
		// Drawing is enabled only while the tool is open; hideControl switches it off again.
		drawView.setDrawable(true);
		showControl();
	}
	
	/**
	 * Flips the mute state, swaps the icon to match and reports the new state; it does nothing in
	 * photo mode.
	 */
	private void muteOperation(){
		if(isVideo){
			if(isMute){
				isMute=false;
				btnMute.setImageResource(R.mipmap.ic_edit_video_voice_open);
			}else{
				isMute=true;
				btnMute.setImageResource(R.mipmap.ic_edit_video_voice_close);
			}
			onProcessListener.onMute(isMute);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnSend) {

		}
	}

	/**
	 * Callbacks to the screen that hosts this overlay; onMute receives true when the video has
	 * just been muted and false when sound is back on.
	 */
	public interface OnProcessListener {

		void onSave();

		void onClose();

		void onSend();
		
		void onMute(boolean b);
	}
}

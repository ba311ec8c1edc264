package me.garlenex.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.ProfileOptions;
import me.garlenex.R;
import me.garlenex.models.TexterStyle;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.TexterStyleCell;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

class TextEditPopup extends PopupWindow implements NotificationCenter.NotificationObserver {
    private final EditText editText;
    private OnTextEditListener listener;
    private List<TexterStyleCell> styleCells;
    private int textColor = -1;
    private int textSize = 36;
    private int backgroundIndex = 0;
    private final RelativeLayout rootLayout;
    private boolean useMainFont = true;
    private boolean closeTouchActive = true;
    private int textLengthLevel;
    private Context context;
    private boolean bubbleShown = false;
    private boolean backgroundAnimating = false;
    private LinearLayout bubbleLayout;
    private Runnable hideBubbleRunnable = new Runnable() {
        public void run() {
            if (bubbleLayout != null && bubbleLayout.getVisibility() == View.VISIBLE) {
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(bubbleLayout, "scaleX", 1f, 0f);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(bubbleLayout, "scaleY", 1f, 0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                animatorSet.setDuration(300);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        bubbleLayout.setVisibility(View.INVISIBLE);
                    }
                });
                animatorSet.start();
            }
        }
    };
    private LinearLayout styleContainer;

    public interface OnTextEditListener {
        void onDismiss();

        void onEdit(String text, int textColor, int textSize, int backgroundIndex, boolean useMainFont);
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.keyboardDidShow) {
            rootLayout.setPadding(0, 0, 0, Integer.valueOf(args[0]));
        } else if (id == NotificationCenter.keyboardDidHide) {
            rootLayout.setPadding(0, 0, 0, 0);
        }
    }

    public void destory() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.keyboardDidShow);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.keyboardDidHide);
    }

    public TextEditPopup(Context context) {
        super(context);
        this.context = context;
        setWidth(-1);
        setHeight(-1);
        setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.transparent));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        this.rootLayout = new RelativeLayout(context);
        this.rootLayout.setBackgroundColor(-872415232);
        this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        RelativeLayout layout = new RelativeLayout(context);
        this.rootLayout.addView(layout, LayoutHelper.createRelative(-1, 72, 10));
        final ImageView closeView = new ImageView(context);
        closeView.setImageResource(R.mipmap.ic_edit_close);
        closeView.setScaleType(ImageView.ScaleType.CENTER);
        closeView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AndroidUtilities.startActionDownAnim(closeView);
                    downX = event.getX();
                    downY = event.getY();
                    closeTouchActive = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    AndroidUtilities.resetActionDownAnim(closeView);
                    if (closeTouchActive) {
                        hideKeyboard();
                        dismiss();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // the tap is cancelled once the finger moves farther than the button's size
                    boolean withinButton;
                    if (Math.abs(downX - event.getX()) > ((float) closeView.getWidth()) || Math.abs(downY - event.getY()) > ((float) closeView.getHeight())) {
                        withinButton = false;
                    } else {
                        withinButton = true;
                    }
                    closeTouchActive = withinButton;
                }
                return true;
            }
        });
        layout.addView(closeView, LayoutHelper.createRelative(48, 48, 15));
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTextSize(22.0f);
        titleView.setTextColor(-1);
        titleView.setTypeface(UiStyles.boldTypeface);
        titleView.setText(LocaleController.getString(R.string.moment_editetxt));
        layout.addView(titleView, LayoutHelper.createRelative(-2, -2, 13));
        ImageView okView = new ImageView(context);
        okView.setImageResource(R.mipmap.ic_select_ok);
        okView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(-2, -2, 0, 0, 15, 0);
        if (LocaleController.isRTL) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        okView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitText();
            }
        });
        layout.addView(okView, params);
        View divider = new View(context);
        divider.setBackgroundColor(1726342629);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(-1, 1);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(divider, lineParams);
        this.editText = new EditText(this.context);
        this.editText.setPadding(AndroidUtilities.dp(15.0f), AndroidUtilities.dp(6.0f), AndroidUtilities.dp(15.0f), AndroidUtilities.dp(6.0f));
        AndroidUtilities.setCursorDrable(this.editText, R.drawable.editext_cursor);
        this.editText.setTextColor(this.textColor);
        this.editText.setTypeface(UiStyles.boldTypeface);
        this.editText.setSingleLine(false);
        this.editText.setMaxLines(5);
        this.editText.setGravity(Gravity.CENTER);
        this.editText.setTextSize((float) this.textSize);
        this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        this.editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        this.editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                showBubble();
                // longer text gets a smaller font
                int length = editText.getText().length();
                if (length <= 14) {
                    applyTextLengthLevel(1);
                } else if (length >= 15 && length <= 36) {
                    applyTextLengthLevel(2);
                } else {
                    applyTextLengthLevel(3);
                }
            }
        });
        this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                submitText();
                return true;
            }
        });
        this.rootLayout.addView(this.editText, LayoutHelper.createRelative(-1, -2, 0, 150, 0, 15));
        HorizontalScrollView styleBar = new HorizontalScrollView(context);
        styleBar.setId(R.id.texter_hor);
        styleBar.setHorizontalScrollBarEnabled(false);
        this.rootLayout.addView(styleBar, LayoutHelper.createRelative(-1, 60, 12));
        this.styleContainer = new LinearLayout(context);
        this.styleContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        this.styleContainer.setOrientation(LinearLayout.HORIZONTAL);
        styleBar.addView(this.styleContainer, LayoutHelper.createLinear(-1, -2));
        this.bubbleLayout = new LinearLayout(context);
        this.bubbleLayout.setVisibility(View.INVISIBLE);
        this.bubbleLayout.setBackgroundResource(R.drawable.ic_edit_word_bubble);
        params = LayoutHelper.createRelative(-2, -2);
        params.addRule(RelativeLayout.ABOVE, styleBar.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.rootLayout.addView(this.bubbleLayout, params);
        TextView bubbleText = new TextView(context);
        bubbleText.setPadding(AndroidUtilities.dp(8.0f), 0, AndroidUtilities.dp(8.0f), 0);
        bubbleText.setText(LocaleController.getString(R.string.change_text_style));
        bubbleText.setTypeface(UiStyles.regularTypeface);
        bubbleText.setTextColor(-14408665);
        bubbleText.setTextSize(12.0f);
        this.bubbleLayout.addView(bubbleText, LayoutHelper.createLinear(-2, -2));
        setContentView(this.rootLayout);
        update();
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                hideKeyboard();
                if (listener != null) {
                    listener.onDismiss();
                    bubbleLayout.setVisibility(View.INVISIBLE);
                    ApplicationLoader.mainHandler.removeCallbacks(hideBubbleRunnable);
                }
            }
        });
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.keyboardDidShow);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.keyboardDidHide);
    }

    private void clearStyleChecks() {
        for (int i = 0; i < this.styleCells.size(); i++) {
            this.styleCells.get(i).setCheck(false);
        }
    }

    public void init() {
        List<TexterStyle> list = new ArrayList<>();
        list.add(new TexterStyle(1, R.mipmap.ic_edit_word_style1, ProfileOptions.getInstance().getTextBackground(0)));
        list.add(new TexterStyle(2, R.mipmap.ic_edit_word_style2, ProfileOptions.getInstance().getTextBackground(1)));
        list.add(new TexterStyle(3, R.mipmap.ic_edit_word_style3, ProfileOptions.getInstance().getTextBackground(2)));
        list.add(new TexterStyle(4, R.mipmap.ic_edit_word_style4, ProfileOptions.getInstance().getTextBackground(3)));
        list.add(new TexterStyle(5, R.mipmap.ic_edit_word_style5, ProfileOptions.getInstance().getTextBackground(4)));
        list.add(new TexterStyle(6, R.mipmap.ic_edit_word_style6, ProfileOptions.getInstance().getTextBackground(5)));
        list.add(new TexterStyle(7, R.mipmap.ic_edit_word_style7, ProfileOptions.getInstance().getTextBackground(6)));
        try {
            this.styleContainer.removeAllViews();
            this.styleCells = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                final TexterStyle texterStyle = list.get(i);
                final TexterStyleCell cell = new TexterStyleCell(this.context);
                cell.setImage(list.get(i).getIcon());
                cell.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (editText.getText().toString().length() >= 1) {
                            applyTextBackground(texterStyle.getBackground_color());
                            clearStyleChecks();
                            cell.setCheck(true);
                        }
                    }
                });
                this.styleCells.add(cell);
                this.styleContainer.addView(cell, LayoutHelper.createLinear(52, 60));
            }
        } catch (Exception e) {
            Logger.e("MoveTexterPopup", "ex=" + e);
            ApplicationLoader.ddError("mPopup setDataErr");
        }
    }

    private void applyTextBackground(final int resId) {
        if (this.backgroundIndex != ProfileOptions.getInstance().getTextBackgroundIndex(resId)) {
            this.backgroundIndex = ProfileOptions.getInstance().getTextBackgroundIndex(resId);
            if (this.backgroundIndex == 1) {
                this.textColor = -16382413;
                this.editText.setTextColor(-16382413);
            } else {
                this.textColor = -1;
                this.editText.setTextColor(-1);
            }
            if (!this.backgroundAnimating) {
                this.backgroundAnimating = true;
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.editText, "scaleX", new float[]{0.6f, 1.2f});
                scaleXAnimator.setDuration(200);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.editText, "scaleY", new float[]{0.6f, 1.2f});
                scaleYAnimator.setDuration(200);
                ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(this.editText, "scaleX", new float[]{1.2f, 1.0f});
                scaleXAnimator2.setDuration(100);
                ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(this.editText, "scaleY", new float[]{1.2f, 1.0f});
                scaleYAnimator2.setDuration(100);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                animatorSet.play(scaleXAnimator2).with(scaleYAnimator2).after(scaleYAnimator);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        editText.setBackgroundResource(resId);
                    }

                    public void onAnimationEnd(Animator animation) {
                        backgroundAnimating = false;
                    }
                });
                animatorSet.start();
            }
        }
    }

    private void showBubble() {
        if (!this.bubbleShown) {
            this.bubbleShown = true;
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.bubbleLayout, "scaleX", new float[]{0.0f, 1.2f});
            scaleXAnimator.setDuration(200);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.bubbleLayout, "scaleY", new float[]{0.0f, 1.2f});
            scaleYAnimator.setDuration(200);
            ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(this.bubbleLayout, "scaleX", new float[]{1.2f, 1.0f});
            scaleXAnimator2.setDuration(100);
            ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(this.bubbleLayout, "scaleY", new float[]{1.2f, 1.0f});
            scaleYAnimator2.setDuration(100);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            animatorSet.play(scaleXAnimator2).with(scaleYAnimator2).after(scaleYAnimator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    bubbleLayout.setVisibility(View.VISIBLE);
                    ApplicationLoader.mainHandler.postDelayed(hideBubbleRunnable, 3000);
                }
            });
            animatorSet.start();
        }
    }

    private void applyTextLengthLevel(int level) {
        if (this.textLengthLevel != level) {
            this.textLengthLevel = level;
            if (this.textLengthLevel == 1) {
                this.textSize = 36;
                this.useMainFont = true;
                this.editText.setTextSize(36.0f);
                this.editText.setTypeface(UiStyles.boldTypeface);
            } else if (this.textLengthLevel == 2) {
                this.textSize = 22;
                this.useMainFont = true;
                this.editText.setTextSize(22.0f);
                this.editText.setTypeface(UiStyles.boldTypeface);
            } else {
                this.textSize = 18;
                this.useMainFont = false;
                this.editText.setTextSize(18.0f);
                this.editText.setTypeface(UiStyles.regularTypeface);
            }
        }
    }

    public void setOnTextListener(OnTextEditListener listener) {
        this.listener = listener;
    }

    public void show(View view) {
        showAtLocation(view.getRootView(), Gravity.LEFT | Gravity.BOTTOM, 0, 0);
        showKeyboardDelayed();
    }

    private void showKeyboardDelayed() {
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            public void run() {
                editText.requestFocus();
                AndroidUtilities.showKeyboard(editText);
            }
        }, 200);
    }

    private void hideKeyboard() {
        AndroidUtilities.hideKeyboard(this.editText);
    }

    private void submitText() {
        String text = this.editText.getText().toString().trim();
        hideKeyboard();
        dismiss();
        if (this.listener != null) {
            this.listener.onEdit(text, this.textColor, this.textSize, this.backgroundIndex, this.useMainFont);
        }
    }

    public void setText(String text) {
        this.editText.setText(text);
    }

    public String getText() {
        if (this.editText != null) {
            String str = this.editText.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        }
        return "";
    }
}

/*
 * Builds a segmented switch that lays out one text label per option over a sliding highlight view
 * and moves the highlight to the chosen label. Callers are expected to call setItems, then setup,
 * because setup divides the width by the item count and sizes each label. Taps go through one
 * shared click listener, which updates mPosition, recolors the labels and animates the highlight
 * to the tapped label's x. setPosition does the same without animation, and waits for later
 * pre-draw passes so that the label's x is laid out before the highlight jumps there.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.R;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.animation.ViewUtils;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

/**
 * SwitchButtonView 切换按钮控件。
 */
public class SwitchButtonView extends RelativeLayout {

    // private field
    private final Context mContext;
    /**
     * Highlight drawn behind the labels; only its x is changed when the selection moves.
     */
    private final View slideView;
    private final LinearLayout container;
    /**
     * Holds the option texts in the same order as the labels in container, so an index here is
     * also a child index.
     */
    private List<String> items;
    // 当前位置
    private int mPosition = 0;
    // 选中文字颜色
    private int mCheckedTextColor = 0xFFFF2C6A;
    // 默认文字颜色
    private int mUncheckTextColor = 0xFFFF2C6A;
    // 选项监听器
    private final View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every child of container is a TextView from setItems, so the cast holds for any view
            // this listener is attached to.
            TextView text = (TextView) v;
            // The index comes from matching the label text, so options with equal text all resolve
            // to the first match.
            int position = items.indexOf(text.getText().toString());
            if (position != mPosition) {
                // 设置当前位置
                mPosition = position;
                // 设置默认颜色
                for (int i = 0; i < container.getChildCount(); i++) {
                    ((TextView) container.getChildAt(i))
                            .setTextColor(mUncheckTextColor);
                }
                // 设置当前颜色
                text.setTextColor(mCheckedTextColor);

                // Both x values are read at tap time, after layout, so the highlight slides from
                // wherever it currently is to the tapped label.
                final float toX = text.getX();// 获取当前控件的位移
                float fromX = slideView.getX();// 获取底层背景的位移

                // 动画设置；
                ArrayList<Object> animators = new ArrayList<Object>();
                // Animates the highlight's x property from fromX to toX over the 200 ms set below;
                // only this one animator is in the set.
                animators.add(ObjectAnimatorCompat.ofFloat(slideView, "x", fromX,
                        toX));
                AnimatorSetCompat animatorSet = new AnimatorSetCompat();
                animatorSet.playTogether(animators);
                animatorSet.setDuration(200L);
                animatorSet.start();
            }
        }
    };

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public SwitchButtonView(Context context) {
        super(context);
        mContext = context;
        //设置背景
        setBackgroundResource(R.drawable.bg_nearby_filter);
        // 设置浮动的View
        slideView = new View(mContext);
        slideView.setBackgroundResource(R.drawable.bg_switch_check);
        // The highlight is added before the container, so it is drawn underneath the labels.
        addView(slideView, LayoutHelper.createRelative(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // 设置项目容器
        addView(container, LayoutHelper.createRelative(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置被选中后的背景
     *
     * @param resId resId
     */
    public void setCheckedBackground(int resId) {
        slideView.setBackgroundResource(resId);
    }

    /**
     * 设置切换按钮的背景
     *
     * @param resId resId
     */
    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * 设置文字颜色
     *
     * @param checkedColor 被选中颜色
     * @param normalColor  未被选中颜色
     */
    public void setTextColor(int checkedColor, int normalColor) {
        // The new colors show only after the next selection change, setItems or setup, because
        // labels are not recolored here.
        mCheckedTextColor = checkedColor;
        mUncheckTextColor = normalColor;
    }

    /**
     * 设置选项
     *
     * @param args 按钮值
     */
    public void setItems(String... args) {
        // 初始化列表
        items = new ArrayList<String>();
        // Each label gets the unchecked color even at mPosition 0; setup or a selection change
        // applies the checked color.
        for (String item : args) {
            // 构造文字控件
            TextView text = new TextView(mContext);
            text.setText(item);// 设置文字
            text.setTextSize(16);
            text.setTextColor(mUncheckTextColor);
            text.setTypeface(UiStyles.regularTypeface);
            text.setGravity(Gravity.CENTER);
            // 添加点击事件
            text.setOnClickListener(onItemClickListener);
            // 设置布局属性
            LinearLayout.LayoutParams params = LayoutHelper
                    .createLinear(LayoutParams.WRAP_CONTENT,
                            LayoutParams.MATCH_PARENT);
            container.addView(text, params);
            // 添加到列表中
            items.add(item);
        }
    }


    /**
     * Counts pre-draw passes for setPosition; it is a field shared by all listeners that
     * setPosition registers.
     */
    private int isMeasuredCount = 0;

    /**
     * 设置位置
     *
     * @param position 位置
     */
    public void setPosition(final int position) {
        // Out-of-range positions and the current position are ignored, so setPosition(0) on a
        // fresh view changes nothing.
        if (position != mPosition && position >= 0
                && position < container.getChildCount()) {
            // 设置位置
            mPosition = position;

            // 清除背景颜色
            for (int i = 0; i < container.getChildCount(); i++) {
                ((TextView) container.getChildAt(i))
                        .setTextColor(mUncheckTextColor);
            }
            // 设置文字颜色
            final TextView checkedView = ((TextView) container
                    .getChildAt(mPosition));
            checkedView.setTextColor(mCheckedTextColor);

            // 设置位移
            checkedView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            isMeasuredCount++;
                            // The highlight moves on the third pre-draw pass after the call, then
                            // the listener removes itself and resets the shared counter.
                            if (isMeasuredCount == 3) {
                                isMeasuredCount = 0;
                                checkedView.getViewTreeObserver()
                                        .removeOnPreDrawListener(this);

                                // Sets x directly without animation, unlike a tap.
                                ViewUtils.setX(slideView,
                                        checkedView.getX());
                            }
                            // Returning true lets each frame draw normally.
                            return true;
                        }
                    });
        }
    }

    /**
     * 设置控件的宽度、高度
     */
    public void setup() {
        // 设置过渡控件的宽度、高度
        int width = AndroidUtilities.getRealScreenSize().x
                - AndroidUtilities.dp(30);
        // 控件的宽度、高度
        RelativeLayout.LayoutParams slideParams = (RelativeLayout.LayoutParams) slideView
                .getLayoutParams();
        // Needs setItems first: with no items this divides by zero. If dp(30) returns 90 on a
        // 1080-pixel-wide screen, width is 990 and three items each get 330.
        slideParams.width = width / items.size();
        slideParams.height = LayoutParams.MATCH_PARENT;
        slideView.setLayoutParams(slideParams);
        // 设置按钮容器宽度、高度
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                width / items.size(), LayoutParams.MATCH_PARENT);
        // All labels share one LayoutParams object of the same width, so the labels and highlight
        // line up at equal steps.
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView text = ((TextView) container.getChildAt(i));
            text.setLayoutParams(itemParams);
            if (i == mPosition) {
                text.setTextColor(mCheckedTextColor);
            } else {
                text.setTextColor(mUncheckTextColor);
            }
        }
    }

    /**
     * 获取当前位置
     *
     * @return 当前位置
     */
    public int getPosition() {
        return mPosition;
    }

}

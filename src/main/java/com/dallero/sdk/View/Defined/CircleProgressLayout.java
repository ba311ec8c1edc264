/*
 * Stacks a donut-shaped progress view with a white percentage label centred over it. Every
 * constructor ends in the three-argument one, which builds both children, so the getters return
 * ready views as soon as the layout exists. Callers drive progress and text through those getters.
 */
package com.dallero.sdk.View.Defined;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

public class CircleProgressLayout extends RelativeLayout {

    private DonutProgressView donutProgress;
    private PercentTextView donutPercent;
    private Context context;

    private RelativeLayout.LayoutParams progressParams;
    private RelativeLayout.LayoutParams percentParams;

    public CircleProgressLayout(Context context) {
        this(context, null);
    }

    public CircleProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before initViews, which creates both children from this field.
        this.context = context;

        initViews();
    }

    private void initViews() {
        donutProgress = new DonutProgressView(context);

        donutPercent = new PercentTextView(context);
        donutPercent.setTextColor(Color.parseColor("#ffffff"));
        donutPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        donutPercent.setGravity(Gravity.CENTER);

        // Match-parent lets the ring take the whole layout, so its size follows this view.
        progressParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        percentParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both rules together centre the wrap-content label in the middle of the ring.
        percentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        percentParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Add order sets draw order: the label, added second, is drawn over the ring.
        this.addView(donutProgress, progressParams);
        this.addView(donutPercent, percentParams);
    }

    public PercentTextView getDonutPercent() {
        return donutPercent;
    }

    public DonutProgressView getDonutProgress() {
        return donutProgress;
    }
}

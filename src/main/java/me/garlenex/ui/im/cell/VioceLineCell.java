/*
 * Animates three overlapping sine waves that scroll left. onSizeChanged precomputes one full
 * period of each wave across the view width. Each onDraw first rotates every precomputed array by
 * its step into a second buffer, then plots one short segment per pixel column from that buffer.
 * onDraw then calls invalidate(), so the waves keep moving for as long as the view is drawn.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VioceLineCell extends View {
    // 三条波每帧平移的步长
    private static final int STEP1 = 50;
    private static final int STEP2 = 50;
    private static final int STEP3 = 50;

    // 三条波的振幅
    private static final int SWINGONE = 20;
    private static final int SWINGTWO = 40;
    private static final int SWINGTHREE = 60;

    // 三条波的默认偏移
    private static final int OFFSETONE = 0;
    private static final int OFFSETTWO = 40;
    private static final int OFFSETTHREE = 60;

    private Paint mPaint1;
    private Paint mPaint2;
    private Paint mPaint3;
    private int mWidth; // 波的宽
    /**
     * Content arrays are filled once per size and never change; restore arrays are their rotated
     * copies and are the only ones onDraw reads.
     */
    private float[] mContentOneYs = null; // 波浪上坐标点集合
    private float[] mContentTwoys = null;
    private float[] mContentThrees = null;
    private float[] mRestoreOnes = null; // 回溯一级的波浪上坐标点集合
    private float[] mRestoreTwos = null;
    private float[] mRestoreThrees = null;
    /**
     * Each position is the total left shift applied so far, kept in the range [0, mWidth).
     */
    private int mPosition1 = 0; // 向前回溯一级的位置
    private int mPosition2 = 0;
    private int mPosition3 = 0;

    public VioceLineCell(Context context) {
        this(context, null);
    }

    public VioceLineCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VioceLineCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint1.setColor(Color.parseColor("#00DAB5")); // 默认颜色
        mPaint1.setStrokeWidth(4);
        // setAlpha comes after setColor because a #RRGGBB color sets alpha to 255; at 155 the
        // overlapping waves blend.
        mPaint1.setAlpha(155);
        mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint2.setColor(Color.parseColor("#63EABA")); // 默认颜色
        mPaint2.setStrokeWidth(4);
        mPaint2.setAlpha(155);
        mPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint3.setColor(Color.parseColor("#C2EEE6")); // 默认颜色
        mPaint3.setStrokeWidth(4);
        mPaint3.setAlpha(155);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != 0 || h != 0 || w != oldw || h != oldh) {
            mWidth = w;
            // Reallocates all six arrays so their length matches the new width that onDraw loops
            // over.
            calculatePoints();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        changeRestorePosition();
        // When mWidth is 0 this loop does not run, so the still-null arrays are never read.
        for (int i = 0; i < mWidth; i++) {
            float startPointY1 = mRestoreOnes[i];
            float startPointY2 = mRestoreTwos[i];
            float startPointY3 = mRestoreThrees[i];
            // Wave two is drawn first, then one, then three, so each later wave paints over the
            // earlier ones where they cross.
            canvas.drawLine(i, startPointY2, i, startPointY2 + 1, mPaint2);
            canvas.drawLine(i, startPointY1, i, startPointY1 + 1, mPaint1);
            canvas.drawLine(i, startPointY3, i, startPointY3 + 1, mPaint3);
        }
        // Requesting a redraw from inside onDraw gives the next frame, which advances every wave
        // by another step.
        invalidate();
    }

    private void calculatePoints() {
        mContentOneYs = new float[mWidth];
        mContentTwoys = new float[mWidth];
        mContentThrees = new float[mWidth];

        mRestoreOnes = new float[mWidth];
        mRestoreTwos = new float[mWidth];
        mRestoreThrees = new float[mWidth];

        for (int i = 0; i < mWidth; i++) {
            mContentOneYs[i] = getYPosition(i, SWINGONE, OFFSETONE, 80);
            mContentTwoys[i] = getYPosition(i, SWINGTWO, OFFSETTWO, 80);
            mContentThrees[i] = getYPosition(i, SWINGTHREE, OFFSETTHREE, 80);
        }
    }

    private void changeRestorePosition() {
        if (mWidth != 0) {
            // This is a left rotation. With width 300, the position goes from 0 to 50;
            // content[50..299] fills restore[0..249] and content[0..49] fills restore[250..299].
            // If the width is below the step, for example 30, the modulo wraps it: (0+50)%30 = 20.
            mPosition1 = (mPosition1 + STEP1) % mWidth;
            System.arraycopy(mContentOneYs, mPosition1, mRestoreOnes, 0,
                    mWidth - mPosition1);
            System.arraycopy(mContentOneYs, 0, mRestoreOnes, mWidth
                    - mPosition1, mPosition1);

            mPosition2 = (mPosition2 + STEP2) % mWidth;
            System.arraycopy(mContentTwoys, mPosition2, mRestoreTwos, 0,
                    mWidth - mPosition2);
            System.arraycopy(mContentTwoys, 0, mRestoreTwos, mWidth
                    - mPosition2, mPosition2);

            mPosition3 = (mPosition3 + STEP3) % mWidth;
            System.arraycopy(mContentThrees, mPosition3, mRestoreThrees, 0,
                    mWidth - mPosition3);
            System.arraycopy(mContentThrees, 0, mRestoreThrees, mWidth
                    - mPosition3, mPosition3);
        }
    }

    /**
     * 已知 X 坐标系,计算Y坐标系
     *
     * @param i 控件上的位置(即X坐标 )
     * @param swing 振幅
     * @param offset 左右位移
     * @param base Y坐标系基数
     */
    private float getYPosition(int i, int swing, int offset, int base) {
        // 6.2831855F is 2π, so x from 0 to width spans exactly one period and the rotated wave
        // joins without a seam. The offset is added in radians. Y stays within base±swing; for
        // swing 60 and base 80 that is 20 to 140.
        return (float) Math.sin(6.2831855F / mWidth * i + offset) * swing + base;
    }

}

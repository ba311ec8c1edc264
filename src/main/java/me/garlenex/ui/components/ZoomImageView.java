/*
 * Shows an image through a matrix built from the chosen scale type, then slowly zooms it in and
 * out around the view centre. updateBaseMatrix fits the drawable to the view and stores the result
 * in the base matrix. The runnable repeatedly scales a separate animation matrix, and
 * getDisplayMatrix combines the two for drawing. A new image, a changed scale type or a size
 * change rebuilds the base matrix and resets the animation matrix to identity. startAnim needs the
 * view centre from onLayout, so a call made before layout is deferred until onLayout runs.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.widget.ImageView;

/**
 * 带有循环缩放动画的ImageView
 * 
 */

public class ZoomImageView extends AppCompatImageView {


    /**
     * The type is kept here instead of being passed to the superclass, which stays in MATRIX mode;
     * updateBaseMatrix reproduces the chosen type itself.
     */
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;

    /**
     * 基本矩阵是用于显示位图
     */
    private final Matrix mBaseMatrix = new Matrix();

    /**
     * 最终绘制使用的矩阵(基本矩阵与动画矩阵的组合)
     */
    private final Matrix mDrawMatrix = new Matrix();

    /**
     * 动画时用于缩放矩阵
     */
    private final Matrix mSuppMatrix = new Matrix();


    /**
     * Matrix的数值
     */
    private final float[] mMatrixValues = new float[9];

    /**
     * Each tick changes the zoom by 0.1%, so going from 1.02 to the default 1.2 takes about 163
     * ticks, roughly 6.7 seconds at 41 ms per tick.
     */
    private static final float ANIMATION_SCALE_PER_ITERATION_IN = 1.001f;
    private static final float ANIMATION_SCALE_PER_ITERATION_OUT = 0.999f;

    private float mFocalX, mFocalY;
    private float mTargetZoom = 1.2f;
    private float mDeltaScale;

    // Handler and Runnable used for running the animation
    private final Handler handler = new Handler();
    private final Runnable run = new Runnable() {
        @Override
        public void run() {

            float scale = getScale();

            // These two checks flip the direction at the bounds, so the zoom bounces between 1.02
            // and mTargetZoom; after a reset the scale is 1, which selects zooming in.
            if (scale >= mTargetZoom) {
                mDeltaScale = ANIMATION_SCALE_PER_ITERATION_OUT;
            }

            if (scale <= 1.02f) {
                mDeltaScale = ANIMATION_SCALE_PER_ITERATION_IN;
            }



            // Post-scaling about the centre multiplies the existing zoom, so the scale grows
            // geometrically rather than linearly.
            mSuppMatrix.postScale(mDeltaScale, mDeltaScale, mFocalX, mFocalY);

            setImageMatrix(getDisplayMatrix());

            // The runnable reschedules itself, so the loop runs until stopAnim removes it.
            handler.postDelayed(run, 41);
        }
    };


    public ZoomImageView(Context context) {
        super(context);

        // super is called directly because the override only records the type.
        super.setScaleType(ScaleType.MATRIX);
    }


    private boolean isWaitingLayout = false;


    /**
     * Only the animation matrix is read, so the base fit does not affect the bounce bounds.
     */
    private float getScale() {

        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];

    }


    public void setTargetZoom(float zoom) {

        mTargetZoom = zoom;
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        update();
    }


    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        update();
    }


    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        update();
    }


    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int width = getWidth();
        int height = getHeight();

        mFocalX = width / 2;
        mFocalY = height / 2;

        // Starts an animation that was requested before the centre was known.
        if (isWaitingLayout) {

            handler.post(run);
            isWaitingLayout = false;
        }

        super.onLayout(changed, l, t, r, b);

        // A new size needs the base matrix recomputed, and this also restarts the zoom from 1.
        if (changed) {
            update();
        }
    }


    private void update() {
        Drawable d = getDrawable();

        updateBaseMatrix(d);
    }




    /**
     * 根据ScaleType计算基本矩阵
     */
    private void updateBaseMatrix(Drawable d) {
        // Without a drawable there are no intrinsic sizes, so the previous matrices are left as
        // they were.
        if (null == d) {
            return;
        }

        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        final int drawableWidth = d.getIntrinsicWidth();
        final int drawableHeight = d.getIntrinsicHeight();

        final Matrix matrix = mBaseMatrix;
        matrix.reset();

        final float widthScale = viewWidth / drawableWidth;
        final float heightScale = viewHeight / drawableHeight;

        if (mScaleType == ImageView.ScaleType.CENTER) {
            matrix.postTranslate((viewWidth - drawableWidth) / 2F, (viewHeight - drawableHeight) / 2F);

        } else if (mScaleType == ImageView.ScaleType.CENTER_CROP) {
            // The larger scale fills the view and crops the rest; for example, a 500x500 image in
            // a 1000x500 view scales by 2 to 1000x1000 and shifts up by 250.
            float scale = Math.max(widthScale, heightScale);
            matrix.postScale(scale, scale);

            matrix.postTranslate((viewWidth - (drawableWidth * scale)) / 2F, (viewHeight - (drawableHeight * scale)) / 2F);

        } else if (mScaleType == ImageView.ScaleType.CENTER_INSIDE) {
            // This only ever shrinks: the min with 1 keeps small images at their natural size.
            float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
            matrix.postScale(scale, scale);

            matrix.postTranslate((viewWidth - (drawableWidth * scale)) / 2F, (viewHeight - (drawableHeight * scale)) / 2F);

        } else {

            RectF mTempSrc = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF mTempDst = new RectF(0, 0, viewWidth, viewHeight);


            // Other types, such as MATRIX, match no case and leave the base matrix as identity.
            switch (mScaleType) {
                case FIT_CENTER:
                    matrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.CENTER);

                    break;

                case FIT_START:
                    matrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.START);
                    break;

                case FIT_END:
                    matrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.END);
                    break;

                case FIT_XY:
                    matrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.FILL);
                    break;
            }

        }

        resetMatrix();
    }



    /**
     * Calculate Matrix
     */
    private Matrix getDisplayMatrix() {
        // The base fit is applied first, then the animation scale in view coordinates.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }


    // 重置动画矩阵
    private void resetMatrix() {

        mSuppMatrix.reset();
        setImageMatrix(getDisplayMatrix());
    }



    public void startAnim() {

        // Both coordinates stay zero until the first layout.
        if (mFocalX > 0 && mFocalY > 0) {
            isWaitingLayout = false;

            handler.post(run);
        } else {
            isWaitingLayout = true;
        }
    }


    public void stopAnim() {
        handler.removeCallbacks(run);
    }

}

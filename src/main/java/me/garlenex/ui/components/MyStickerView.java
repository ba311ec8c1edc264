/*
 * An ImageView that the user drags with one finger and resizes with two. It moves itself with
 * setX/setY and resizes itself through its layout params. Touch state is shared across events in
 * mode, startX/startY and oldDis. ACTION_DOWN starts a drag, and a second finger switches to zoom
 * when the two fingers are more than 10 px apart. ACTION_MOVE then applies whichever mode is
 * active. An optional listener hears each drag step in raw screen coordinates and the final finger
 * lift.
 */
package me.garlenex.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.garlenex.utils.AndroidUtilities;

@SuppressLint("AppCompatCustomView")

public class MyStickerView extends ImageView {

    public interface StickerListener {
        public void onMove(float nowX, float nowY);

        public void onUp();
    }

    private StickerListener listener;


    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * The lower width bound is converted from dp to pixels, while scaleMax is filled lazily from
     * the real screen width on the first zoom step.
     */
    private int scaleMin = AndroidUtilities.dp(50);
    private int scaleMax;

    private float oldDis = 1f;

    /**
     * Lifting any finger returns mode to MODE_NONE, so after a zoom no drag resumes until a new
     * ACTION_DOWN.
     */
    private int mode = 0;// 初始状态
    private final static int MODE_NONE = 0;
    private final static int MODE_DRAG = 1;
    private final static int MODE_ZOOM = 2;

    /**
     * Last raw finger position, reset after every drag step so each move applies only the delta
     * since the previous event.
     */
    private int startX, startY;


    public MyStickerView(Context context) {
        this(context, null);
    }


    public MyStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private float originalWidth;
    private float originalHeight;

    public float getOriginalWidth() {
        return originalWidth;
    }

    public float getOriginalHeight() {
        return originalHeight;
    }

    /**
     * Both branches compute getX() minus the horizontal screen centre; for example, with a width
     * of 1080 and getX 700 this gives 160, and with getX 200 it gives -340.
     */
    public float getImageX() {
        float imageX = getX();

        int width = AndroidUtilities.getRealScreenSize().x;

        int centerX = width / 2;

        if (imageX > centerX) {
            imageX = imageX - centerX;
        } else {
            imageX = -(centerX - imageX);
        }
        return imageX;
    }


    /**
     * Same as getImageX but vertical, using the view's top edge and half the real screen height.
     */
    public float getImageY() {
        float imageY = getY();

        int height = AndroidUtilities.getRealScreenSize().y;

        int centerY = height / 2;

        if (imageY > centerY) {
            imageY = imageY - centerY;
        } else {
            imageY = -(centerY - imageY);
        }
        return imageY;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://单点触碰屏幕
                mode = MODE_DRAG;
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN://多指触碰屏幕
                // If the fingers are 10 px apart or closer, mode stays MODE_DRAG from ACTION_DOWN.
                oldDis = calDis(event);
                if (oldDis > 10f) {
                    mode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
                mode = MODE_NONE;
                if (listener != null) {
                    listener.onUp();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP://多指松开
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {//单点触碰移动

                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int disX = nowX - startX;
                    int disY = nowY - startY;
                    // Raw coordinates stay fixed to the screen while the view moves under the
                    // finger, so the delta is not distorted by the view's own shift.
                    setX(getX() + disX);
                    setY(getY() + disY);

                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();

                    if (listener != null) {
                        listener.onMove(nowX, nowY);
                    }

                } else if (mode == MODE_ZOOM) {//多点触碰频繁改变的是宽和高
                    if (event.getPointerCount() == 2) {
                        float newDist = calDis(event);
                        if (newDist > 10) {

                            if (scaleMax == 0) {
                                Point screenSize = AndroidUtilities.getRealScreenSize();
                                scaleMax = screenSize.x;
                            }

                            // Each side moves out by the change in finger spacing, so width and
                            // height each grow by twice it; for example, with oldDis 200 and
                            // newDist 230, a 300x300 view becomes 360x360.
                            float scale = newDist - oldDis;

                            int l = getLeft() - (int) scale;
                            int r = getRight() + (int) scale;
                            int t = getTop() - (int) scale;
                            int b = getBottom() + (int) scale;

                            // Only the width is checked against the range, and the height follows
                            // it. A rejected size is skipped, but oldDis still advances.
                            if (r - l > scaleMin && r - l < scaleMax) {
                                ViewGroup.LayoutParams lp = getLayoutParams();
                                lp.width = r - l;
                                lp.height = b - t;
                                setLayoutParams(lp);
                            }
                            oldDis = newDist;
                        }
                    }

                }
                break;
            default:
                break;
        }
        // Claiming every event keeps MOVE and UP events arriving at this view.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is stored only while both values are zero, so later zoom relayouts do not
        // overwrite the base size.
        if (originalWidth == 0 && originalHeight == 0) {
            originalWidth = getWidth();
            originalHeight = getHeight();
        }
    }

    /**
     * Distance between the first two pointers; callers reach it only with a second pointer down or
     * a pointer count of two.
     */
    private float calDis(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

}

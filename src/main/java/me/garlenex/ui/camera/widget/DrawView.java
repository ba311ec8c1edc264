/*
 * Lets the user draw freehand strokes into a given bitmap and take them back one at a time. Each
 * gesture becomes a Stroke holding a Path and the color in force when the gesture began. Every
 * change clears the bitmap and replays all strokes through the shared paint, and the view then
 * shows the bitmap unscaled at its top-left corner. A listener hears when a stroke starts and when
 * it ends.
 */
package me.garlenex.ui.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.utils.AndroidUtilities;

/**
 * the pencil of the photo editor: strokes drawn with the finger onto a transparent bitmap, which
 * can be undone one by one
 */
public class DrawView extends View {

    public interface DrawListener {
        void onDown();

        void onUp();
    }

    private static class Stroke {
        final Path path = new Path();
        final int color;

        Stroke(int color) {
            this.color = color;
        }
    }

    /**
     * Wrapped by bitmapCanvas, so it must be mutable; whatever it held is wiped to transparent at
     * the first redraw.
     */
    private final Bitmap bitmap;
    private final Canvas bitmapCanvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Stroke of the gesture in progress; it is null between gestures, so a move without a prior
     * down is ignored.
     */
    private Stroke current;
    private int color = Color.RED;
    private boolean drawable = true;
    private DrawListener onListener;

    public DrawView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        this.bitmapCanvas = new Canvas(bitmap);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(AndroidUtilities.dp(4));
    }

    public void setOnListener(DrawListener listener) {
        this.onListener = listener;
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            redraw();
        }
    }

    public void clear() {
        strokes.clear();
        redraw();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private void redraw() {
        // Clears every pixel so removed strokes vanish, then paints the strokes oldest first,
        // setting the shared paint's color for each one.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Stroke stroke : strokes) {
            paint.setColor(stroke.color);
            bitmapCanvas.drawPath(stroke.path, paint);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawable) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The stroke joins the list at once but is first painted on the next move; a tap
                // with no move leaves a stroke that draws nothing yet still counts for canUndo and
                // undo.
                current = new Stroke(color);
                current.path.moveTo(x, y);
                strokes.add(current);
                if (onListener != null) onListener.onDown();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(x, y);
                    redraw();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                if (onListener != null) onListener.onUp();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}

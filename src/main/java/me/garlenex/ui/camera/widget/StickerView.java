/*
 * Keeps a list of bitmaps, each at its own top-left position, and lets the user drag them with a
 * finger. Items are painted in list order, so later ones lie on top. Touches are tested from the
 * last item back, so the topmost item under the finger is picked. getBitmap renders the whole view
 * into a new bitmap of the view's size.
 */
package me.garlenex.ui.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * the stickers put on a photo: each comes in at the middle and can be dragged about; the whole
 * layer is handed back as one bitmap
 */
public class StickerView extends View {

    private static class Item {
        final Bitmap bitmap;
        float x;
        float y;

        Item(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }

        boolean contains(float px, float py) {
            return new RectF(x, y, x + bitmap.getWidth(), y + bitmap.getHeight()).contains(px, py);
        }
    }

    private final List<Item> items = new ArrayList<>();
    private Item dragging;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
    }

    public void setWaterMark(Bitmap bitmap) {
        // Centers the sticker using the current view size; before layout the width and height are
        // 0, so the sticker lands up and to the left of the origin by half its size.
        items.add(new Item(bitmap, (getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f));
        invalidate();
    }

    public Bitmap getBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = null;
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (items.get(i).contains(x, y)) {
                        dragging = items.get(i);
                        break;
                    }
                }
                lastX = x;
                lastY = y;
                // When no sticker is hit, returning false leaves the gesture to other views, and
                // no move events arrive here.
                return dragging != null;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null) {
                    // Moves the sticker by the change since the last event: last (100,100) and now
                    // (110,95) shift it by +10 and -5.
                    dragging.x += x - lastX;
                    dragging.y += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            default:
                dragging = null;
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Item item : items) {
            canvas.drawBitmap(item.bitmap, item.x, item.y, null);
        }
    }
}

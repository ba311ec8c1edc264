// Stand-in for the Kiwi tracker SDK's watermark settings (off by default).
package com.draviria.tracker.bean;

import android.graphics.Bitmap;

public class WaterMarkSettings {
    public boolean enable;
    public int gravity;
    public Bitmap textBitmap;
    public int horizontalMargin;
    public int verticalMargin;
    public int width;
    public int height;
    public boolean updateWaterMarkFlag;
}

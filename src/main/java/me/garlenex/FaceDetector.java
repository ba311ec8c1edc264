/*
 * Loads the picture at the path as a bitmap and trims it to even dimensions. It then converts the
 * pixels by hand into an NV21 byte frame and passes it to a new FilterManager's track call. All
 * work runs on the global queue, and the callback always runs on the main handler. It receives a
 * face count only when tracking succeeds; a missing bitmap, a failed track or any exception all
 * give null.
 */
package me.garlenex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import com.draviria.tracker.FilterGroup;
import com.draviria.tracker.FilterManager;
import com.draviria.tracker.bean.KwTrackResult;

import java.util.ArrayList;

import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.Logger;

/**
 * Looks for a face on a picture with the Kiwi tracker: the picture goes to the tracker as an NV21 frame. The
 * callback gets null when no face was found, on the main thread.
 */
public class FaceDetector {

    public interface DetectCallback {
        void onDetected(FaceResult result);
    }

    public static class FaceResult {
        public final int faceCount;

        FaceResult(int faceCount) {
            this.faceCount = faceCount;
        }
    }

    public static void detect(Context context, final String path, final DetectCallback callback) {
        ApplicationLoader.globalQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                FaceResult found = null;
                try {
                    Bitmap bitmap = ImageUtils.getBitmap(path, 480, 480);
                    if (bitmap != null) {
                        // Clearing the low bit makes both sizes even, for example 481 becomes 480.
                        // NV21 stores one chroma pair per 2x2 block, so odd sizes would leave a
                        // half block.
                        int width = bitmap.getWidth() & ~1;
                        int height = bitmap.getHeight() & ~1;
                        // A new FilterManager is built for every call, with an empty filter group,
                        // so nothing is shared between detections.
                        FilterManager tracker = new FilterManager(new FilterGroup(new ArrayList<com.draviria.filter.filter.base.gpuimage.GPUImageFilter>()),
                                1, null, null, null, null, null, null);
                        KwTrackResult result = tracker.track(toNV21(bitmap, width, height), 0, width, height, ImageFormat.NV21, 0);
                        if (result != null && result.isTrackSuccess()) {
                            found = new FaceResult(result.getFaceCount());
                        }
                    }
                } catch (Exception e) {
                    Logger.logException("FaceDetector", e);
                }
                // Copied into a final local so the main-thread runnable can capture it.
                final FaceResult faceResult = found;
                ApplicationLoader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDetected(faceResult);
                    }
                });
            }
        });
    }

    /**
     * Builds a frame of width*height luma bytes, followed by one interleaved chroma pair for each
     * even row and column. Pixels in odd columns or rows beyond width and height are never read.
     */
    private static byte[] toNV21(Bitmap bitmap, int width, int height) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // Example: 480 by 480 gives 230,400 luma bytes plus 115,200 chroma bytes, 345,600 in all.
        byte[] yuv = new byte[width * height * 3 / 2];
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Integer BT.601 luma with studio range. Example: white (255,255,255) gives
                // (220*255 + 128) >> 8 = 219, plus 16 = 235.
                yuv[j * width + i] = (byte) Math.max(0, Math.min(255, ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                if (j % 2 == 0 && i % 2 == 0) {
                    // NV21 puts V before U, so the V formula is written first. For white, both
                    // chroma values come out to 128.
                    yuv[uvIndex++] = (byte) Math.max(0, Math.min(255, ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                    yuv[uvIndex++] = (byte) Math.max(0, Math.min(255, ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                }
            }
        }
        return yuv;
    }
}

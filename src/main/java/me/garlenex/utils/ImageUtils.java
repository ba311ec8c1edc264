/*
 * Static helpers that turn image sources into Bitmaps or facts about them: raw resources, assets,
 * files, URLs, and video files through MediaMetadataRetriever and ThumbnailUtils. The methods
 * share no state and run on the caller's thread, blocking while they decode or download. The
 * exception is loadPhoto, which works on ApplicationLoader.cachedExecutor and hands its result to
 * the main thread. Failures mostly end as null, 0 or a zero Point after logging, rather than as
 * exceptions.
 */
package me.garlenex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.garlenex.ApplicationLoader;

public class ImageUtils {

    public interface PhotoLoadListener {
        /**
         * @param path the local file of the photo, or null when it could not be loaded
         */
        void onLoad(String path);
    }

    /**
     * Gets a local file for the photo (a local path, or a URL that is downloaded to Glide's cache) and tells
     * the listener on the main thread.
     */
    public static void loadPhoto(final PhotoLoadListener listener, final String path) {
        // Runs off the caller's thread because Glide's get() blocks until the download ends. A
        // non-null listener is then called once on the UI thread, with null for an empty path, a
        // missing file or any failure.
        ApplicationLoader.cachedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    if (!TextUtils.isEmpty(path)) {
                        // The scheme test is case sensitive: only paths starting with lower case
                        // http: or https: are downloaded, and everything else is treated as a
                        // local file.
                        if (path.startsWith("http:") || path.startsWith("https:")) {
                            // SIZE_ORIGINAL in both dimensions asks Glide for the file at full
                            // size; a failed download throws from get() and is caught below.
                            File file = Glide.with(ApplicationLoader.appContext).load(path)
                                    .downloadOnly(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).get();
                            if (file != null) {
                                result = file.getAbsolutePath();
                            }
                        } else if (new File(path).exists()) {
                            result = path;
                        }
                    }
                } catch (Exception e) {
                    Logger.logException("ImageUtils", e);
                }
                final String loaded = result;
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoad(loaded);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes a raw resource with the given preferred config, such as RGB_565 for half the memory
     * of ARGB_8888. It returns null when the resource can't be decoded, and the finally block
     * closes the stream.
     */
    public static Bitmap readBitMap(Context context, int resId, Bitmap.Config config) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = config;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * the width and height of the picture (or of the frames of a video) in the file
     */
    public static Point getBitmapPoint(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. A file
        // BitmapFactory can't read leaves them non-positive, which sends it to the video path.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            return new Point(options.outWidth, options.outHeight);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A file without a video track gives null metadata, so parseInt throws and the result
            // is Point(0, 0).
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return new Point(width, height);
        } catch (Exception e) {
            return new Point(0, 0);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * the rotation in degrees that the camera wrote in the picture's EXIF data
     */
    public static int getRotateInfo(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to degrees; normal, mirrored and transposed
            // orientations, and unreadable files, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
            Logger.logException("ImageUtils", e);
        }
        return 0;
    }

    public static Bitmap getVideoThumb(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * the picture scaled down (by a power of two) to about the given size
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while halving again would still cover the target in both
        // dimensions, so the result is never smaller than asked unless the source already is. For
        // example, a 4000x3000 photo asked for at 1000x750 passes sizes 2 and 4, stops at 8 (500 <
        // 1000) and decodes at 1000x750.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getCompressBitmap(String path, int width, int height) {
        return getBitmap(path, width, height);
    }

    public static Bitmap getBitmapFromAsset(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Logger.logException("ImageUtils", e);
            return null;
        }
    }

    public static Bitmap getCircleBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        // Centers a square on the shorter side: 300x200 gives size 200 and shifts the shader 50
        // pixels left, so the middle 200x200 is drawn. Pixels outside the circle stay transparent
        // in the ARGB_8888 output.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (source.getWidth() != source.getHeight()) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /**
     * downloads the picture at the URL (call it off the main thread)
     */
    public static Bitmap getRemoteBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 15 seconds. Any failure, including an HTTP
            // error status that makes getInputStream throw, returns null, and the connection is
            // disconnected in finally.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream is = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Logger.logException("ImageUtils", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

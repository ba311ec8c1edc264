/*
 * Makes downscaled copies of images that fit within maxWidth × maxHeight and keep their aspect
 * ratio, from either an in-memory Bitmap or a file path. Both variants first decode only the
 * bounds and compute the target size. They then decode a subsampled image using
 * calculateInSampleSize and draw it, scaled about the centre, onto a new ARGB_8888 bitmap of
 * exactly that size. The file variant also rotates the result by its EXIF orientation. Either
 * returns null if the decode or the target allocation fails.
 */
package me.garlenex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {



    /**
     * The result is a new bitmap of the target size; the passed-in bitmap is not changed.
     */
    public static Bitmap getSmallBitmap(Bitmap source,float maxWidth, float maxHeight) {


        //把bitmap按照最小尺寸取缩略图
        int quality = 100; //图片质量

        // The bitmap is re-encoded to JPEG bytes so BitmapFactory can read its bounds and decode
        // it subsampled from a stream.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, quality, os);
        //解析器
        ByteArrayInputStream input = new ByteArrayInputStream(os.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        //只返回尺寸
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this returns null and only fills outWidth/outHeight; source
        // is replaced by the real decode below.
        source = BitmapFactory.decodeStream(input, null, options);
        //图片的比例
        int height = options.outHeight;
        int width = options.outWidth;
        float ratio = width / (float) height;

        float maxRatio = maxWidth / maxHeight;
        // Images already inside the limits keep their size. For 4000×3000 with a 1280×1280
        // maximum: ratio 1.33 > 1, so height = 1280/4000×3000 = 960 and width = 1280. A 3000×4000
        // image instead gives width 960 and height 1280.
        if (height > maxHeight || width > maxWidth) {
            if (ratio < maxRatio) {
                width = (int) (width * (maxHeight/height));
                height = (int) maxHeight;
            } else if (ratio > maxRatio) {
                height = (int) (maxWidth / width * height);
                width = (int) maxWidth;
            } else {
                height = (int) maxHeight;
                width = (int) maxWidth;
            }
        }
        options.inSampleSize = calculateInSampleSize(options, width, height);
        //OOM报错
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 16 KB scratch buffer that the decoder uses while reading.
        options.inTempStorage = new byte[16 * 1024];
        try {
            input = new ByteArrayInputStream(os.toByteArray());
            source = BitmapFactory.decodeStream(input, null, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height
                    , Bitmap.Config.ARGB_8888 );
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }




        // After the full decode, outWidth/outHeight hold the subsampled size. For a 2000-wide
        // decode and a 1280 target, the scale is 0.64. The bitmap is drawn centred, left edge
        // 640−1000 = −360, and scaling about px = 640 maps −360 to 0 and 1640 to 1280, so the
        // drawing fills the canvas exactly.
        float scaleWidth = width / (float) options.outWidth;
        float scaleHeight = height / (float) options.outHeight;
        float px = width/2.0f;
        float py = height/2.0f;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight,px,py);
        if (bitmap == null || source == null) return null;
        Canvas mCanvas = new Canvas(bitmap);
        mCanvas.setMatrix(matrix);
        mCanvas.drawBitmap(source, px-(source.getWidth()/2), py-(source.getHeight()/2), new Paint(Paint.FILTER_BITMAP_FLAG));


        return bitmap;


    }

    /**
     * Same sizing and drawing as the Bitmap variant, but it decodes straight from the file and
     * rotates the result to match its EXIF orientation.
     */
    public static Bitmap getSmallBitmap(String filePath,float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);


        int height = options.outHeight;
        int width = options.outWidth;
        float ratio = width / (float) height;

        float maxRatio = maxWidth / maxHeight;

        if (height > maxHeight || width > maxWidth) {
            if (ratio < maxRatio) {
                width = (int) (width * (maxHeight/height));
                height = (int) maxHeight;
            } else if (ratio > maxRatio) {
                height = (int) (maxWidth / width * height);
                width = (int) maxWidth;
            } else {
                height = (int) maxHeight;
                width = (int) maxWidth;
            }
        }
        options.inSampleSize = calculateInSampleSize(options, width, height);
        //OOM报错
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        Bitmap scaled = null;
        try {
            scaled = Bitmap.createBitmap(width, height
                    , Bitmap.Config.ARGB_8888 );
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }




        float scaleWidth = width / (float) options.outWidth;
        float scaleHeight = height / (float) options.outHeight;
        float px = width/2.0f;
        float py = height/2.0f;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight,px,py);
        if (bitmap == null || scaled == null) return null;
        Canvas mCanvas = new Canvas(scaled != null ? scaled : null);
        mCanvas.setMatrix(matrix);
        mCanvas.drawBitmap(bitmap, px-(bitmap.getWidth()/2), py-(bitmap.getHeight()/2), new Paint(Paint.FILTER_BITMAP_FLAG));

        // Only the 90, 180 and 270 rotations are applied; other orientation values leave the
        // identity matrix, so the image stays as drawn. A 90 or 270 rotation swaps the returned
        // width and height.
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix rotation = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation.postRotate(270);
            }
            scaled = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), rotation, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return scaled;
    }


    /**
     * Reads the original size from options, so it must be called after a bounds-only decode and
     * before the full decode.
     */
    private static int calculateInSampleSize(

            BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // 原始图片的宽高

        final int height = options.outHeight;

        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率

            final int heightRatio = Math.round((float) height / (float) reqHeight);

            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高

            // 一定都会大于等于目标的宽和高。

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }


        //一定要循环计算，这样才相当于做了多次抽样，不循环相当于做了一次抽样。
        float totalPixels = width*height;

        //最好两倍于指定尺寸
        float desidedPixels = reqWidth * reqHeight * 2;

        // Keeps raising the factor until the subsampled pixel count is at most twice the requested
        // area. For 1000×1000 to 700×700, the rounded ratio is 1, and 1,000,000 > 980,000 raises
        // it to 2 (250,000 pixels). BitmapFactory then rounds a factor that is not a power of two
        // down to one.
        while(totalPixels / (inSampleSize*inSampleSize) > desidedPixels){
            inSampleSize++;
        }

        return inSampleSize;

    }




}

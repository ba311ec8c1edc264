/*
 * Builds and manages file locations under an app folder on external storage: temp, picture, video,
 * music-background and emoji folders, most created on demand, with timestamp-based names for new
 * files. The folder getters fall back to the app's external files directory when
 * getExternalStorageRoot returns null (storage unmounted or fewer than 100 free blocks), while the
 * emoji methods return null instead. Helpers copy, move, append, read, recursively size or delete
 * files, prune temp files older than a day, and remove MediaStore image rows. No fields are kept;
 * all state lives on disk.
 */
package me.garlenex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.garlenex.ApplicationLoader;

import org.apache.http.util.EncodingUtils;

public class FileUtils {

    /**
     * Returns 0 when there is no usable storage root, when the folder does not exist, or when the
     * recursive walk in getFileSize throws, since any exception is swallowed.
     */
    public static long getGarlenexFileSize() {
        long size = 0L;
        String root = getExternalStorageRoot();
        if (root != null) {
            File f = new File(root + "/Garlenex");
            if (f.exists()) {
                try {
                    size = getFileSize(f);
                } catch (Exception e) {
                }
            }
        }
        return size;
    }

    public static void clearTmpFolder() {
        try {
            String tempFolder = getTempFolder();
            assert tempFolder != null;
            File f = new File(tempFolder);
            if (f.exists()) {
                // The current time is read once, so every file in the tree is compared against the
                // same moment.
                clearExpiredFiles(f, System.currentTimeMillis());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Try to delete files in the Tmp folder that are expired(more than one day).
     *
     * @param o      the File to be changed
     * @param nowMil the CURRENT milliseconds from 1/1/1970
     */
    private static void clearExpiredFiles(File o, long nowMil) {
        if (o.isFile()) {
            // 86400000 ms is 24 × 60 × 60 × 1000, one day; a file last modified 25 hours ago gives
            // a difference of 90000000, which exceeds the limit, so it is deleted.
            if (nowMil - o.lastModified() > 86400000L) {
                o.delete();
            }
        } else if (o.isDirectory()) {
            File[] f = o.listFiles();
            if (f != null && f.length != 0) {
                for (File ff : f) {
                    clearExpiredFiles(ff, nowMil);
                }
            } else {
                // Empty directories, and those whose listFiles returns null, are removed here. A
                // directory emptied during this pass is kept until a later call, because its
                // emptiness is checked before its children are visited.
                o.delete();
            }
        }
    }

    public static String getTempFolder() {
        String root = getExternalStorageRoot();
        if (root == null) {
            // In the fallback the root ends with "/" and the appended path starts with "/".
            // java.io.File collapses the doubled separator, so the resulting path is still valid.
            root = ApplicationLoader.appContext.getExternalFilesDir(null) + "/";
        }
        File o = new File(root + "/Garlenex/.tmp");
        String pa = null;
        try {
            // Removes an entry named "tmp" without the leading dot. File.delete only succeeds on a
            // plain file or an empty directory.
            if(new File(root + "/Garlenex/tmp").exists()) {
                new File(root + "/Garlenex/tmp").delete();
            }
            if (!o.exists()) {
                o.mkdirs();
            }
            pa = o.getPath();
        } catch (Exception e) {
        }
        // Null only when an exception was thrown while checking or creating the folder; a failed
        // mkdirs still returns the path.
        return pa;
    }

    public static String getMusicBackgroundFolder() {
        String root = getExternalStorageRoot();
        if (root == null) {
            root = ApplicationLoader.appContext.getExternalFilesDir(null) + "/";
        }
        File o = new File(root + "/Garlenex/music_background");
        String pa = null;
        try {
            if (!o.exists()) {
                o.mkdirs();
            }
            pa = o.getPath();
        } catch (Exception e) {
        }
        return pa;
    }

    private static File createMusicBackgroundFile(String suffix) {
        String time_element = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        String millSeconds = String.valueOf(System.currentTimeMillis());
        // The name is the 14-digit yyyyMMddHHmmss stamp followed by the last four digits of the
        // epoch millis. For example, millis ending in "3456" yield an 18-character name ending in
        // 3456. Two calls within the same millisecond produce the same name.
        String name = time_element + millSeconds.substring(millSeconds.length() - 4);
        return new File(getMusicBackgroundFolder() + File.separator + name + suffix);
    }

    private static File createTempFile(String suffix) {
        String time_element = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        String millSeconds = String.valueOf(System.currentTimeMillis());
        String name = time_element + millSeconds.substring(millSeconds.length() - 4);
        // Only a path is built; the file itself is not created here.
        return new File(getTempFolder() + File.separator + name + suffix);
    }

    public static boolean isTempFile(String path) {
        // A plain substring test, so it matches temp paths under either the storage root or the
        // app's external files directory, since both use the same suffix.
        return path.contains("/Garlenex/.tmp");
    }

    public static File getOutputTempPicture() {
        return createTempFile(".jpg");
    }

    public static File getOutputTempVideo() {
        return createTempFile(".mp4");
    }

    public static File getOutputTempAudio() {
        return createTempFile(".mp3");
    }

    public static File getOutputMusicFile() {
        // Uses the music-background folder with a ".jpg" suffix, unlike the temp helpers.
        return createMusicBackgroundFile(".jpg");
    }

    public static File getOutputTmpMusic() {
        return createTempFile(".amr");
    }

    public static String getPictureFolder() {
        String root = getExternalStorageRoot();
        if (root == null) {
            root = ApplicationLoader.appContext.getExternalFilesDir(null) + "/";
        }
        File o = new File(root + "/Garlenex/Picture");
        String pa = null;
        try {
            if (!o.exists()) {
                o.mkdirs();
            }
            pa = o.getPath();
        } catch (Exception e) {
        }
        return pa;
    }

    public static String getVideoFolder() {
        String root = getExternalStorageRoot();
        if (root == null) {
            root = ApplicationLoader.appContext.getExternalFilesDir(null) + "/";
        }
        File o = new File(root + "/Garlenex/Video");
        String pa = null;
        try {
            if (!o.exists()) {
                o.mkdirs();
            }
            pa = o.getPath();
        } catch (Exception e) {
        }
        return pa;
    }

    public static File getOutputPicture() {
        String time_element = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        String millSeconds = String.valueOf(System.currentTimeMillis());
        String name = time_element + millSeconds.substring(millSeconds.length() - 4);
        // Same naming scheme as the temp helpers, but placed in the picture folder.
        return new File(getPictureFolder() + File.separator + name + ".jpg");
    }

    public static File getOutputVideo() {
        String time_element = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        String millSeconds = String.valueOf(System.currentTimeMillis());
        String name = time_element + millSeconds.substring(millSeconds.length() - 4);
        return new File(getVideoFolder() + File.separator + name + ".mp4");
    }

    /**
     * Copy a file into another.
     *
     * @param oldPath the source file
     * @param newPath the destination file
     */
    public static void copyFile(String oldPath, String newPath) throws IOException {
        // A missing source is a silent no-op: nothing is created at newPath and no exception is
        // thrown.
        if (new File(oldPath).exists()) {
            int bytesum = 0;
            int byteread = 0;
            InputStream inStream = new FileInputStream(oldPath);
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1444];
            // read returns -1 at end of stream; each pass writes only the bytes actually read.
            while ((byteread = inStream.read(buffer)) != -1) {
                bytesum += byteread;
                // Prints the running byte total to standard output after each chunk.
                System.out.println(bytesum);
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
        }
    }

    public static String moveFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (!oldFile.exists() || !oldFile.isFile()) {
            // Null signals that the source is missing or is a directory; the destination is left
            // untouched.
            return null;
        }
        File root = new File(newPath);
        if (!root.exists()) {
            root.mkdirs();
        }
        // newPath is treated as a directory; the file keeps its own name inside it.
        File nf = new File(newPath + File.separator + oldFile.getName());
        oldFile.renameTo(nf);
        // The path is built from newPath and the old name, whatever renameTo reports.
        return nf.getAbsolutePath();
    }

    /**
     * get file for local emoji
     *
     * @param n emoji name
     * @return local file
     */
    public static File getOutputEmojiFile(String n) {
        // Unlike the other folder getters, this one does not fall back to the app's external files
        // directory.
        String root = getExternalStorageRoot();
        if (root == null) {
            return null;
        }
        File o = new File(root + "/Garlenex/emoji");
        if (!o.exists()) {
            o.mkdirs();
        }
        return new File(o.getPath() + File.separator + n + ".gif");
    }

    public static String isLocalEmojiExists(String n) {
        String root = getExternalStorageRoot();
        if (root == null) {
            return null;
        }
        File o = new File(root + "/Garlenex/emoji");
        if (o.exists()) {
            File[] files = o.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        // Compares n with the file name minus its last extension, so "smile.gif"
                        // and "smile.png" both match "smile". The first match in listFiles order
                        // wins.
                        if (n.equals(f.getName().substring(0, f.getName().lastIndexOf(".")))) {
                            return f.getAbsolutePath();
                        }
                    }
                }
            }
        }
        return null;
    }

    public static void clearMedia() {
        //Get the pictures folder of SD card.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Garlenex");

        //Clear the folder
        if (file.exists()) {
            // Removes the whole folder under the public Pictures directory, children first.
            delete(file);
        }
    }

    public static void append(String pa, String m) {
        BufferedWriter w = null;
        try {
            // The stream opens in append mode, so an existing file grows and a missing one is
            // created; text is encoded with the platform default charset.
            w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pa, true)));
            w.write(m);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (w != null) {
                    w.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String readFile(String pa) {
        File file = new File(pa);
        try {
            FileInputStream fin = new FileInputStream(file);
            // The buffer is sized from available(), and the whole file is taken from a single read
            // call.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
            return res;
        } catch (Throwable t) {
            // Rethrows the original throwable unchecked, so callers can receive, for example, an
            // IOException that readFile does not declare.
            throw sneakyThrow(t);
        }
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Get the root folder
     *
     * @return root folder's path
     */
    private static String getExternalStorageRoot() {
        if (!isExternalStorageMounted()) {
            return null;
        }
        String ret = null;
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        try {
            StatFs fs = new StatFs(path);
            // The threshold counts free blocks, not bytes, so the byte amount depends on the
            // filesystem's block size.
            if (fs.getAvailableBlocks() >= 100) {
                ret = path;
            }
        } catch (Exception e) {
            // When StatFs fails the error is logged and null is returned, the same result as
            // unmounted storage.
            Logger.logException("FileUtil", e);
        }
        return ret;
    }

    /**
     * Recursively calculate the file's size.
     *
     * @param f the file
     * @return the file's size in bytes.
     */
    public static long getFileSize(File f) {
        long size = 0;
        // f is expected to be a directory. Only regular file lengths are summed; directory entries
        // add nothing themselves.
        File flist[] = f.listFiles();
        for (File flist1 : flist) {
            if (flist1.isDirectory()) {
                size = size + getFileSize(flist1);
            } else {
                size = size + flist1.length();
            }
        }
        return size;
    }

    /**
     * Recursively delete a file.
     *
     * @param o the file
     */
    public static void delete(File o) {
        if (o.isFile()) {
            o.delete();
        } else if (o.isDirectory()) {
            File[] f = o.listFiles();
            if (f == null || f.length == 0) {
                o.delete();
            } else {
                for (File ff : f) {
                    // Children are removed first because File.delete cannot remove a non-empty
                    // directory.
                    delete(ff);
                }
                o.delete();
            }
        }
    }

    public static void clearFromDB(File f, Context c) {
        // LIKE with the path as its argument means "%" or "_" in the path act as wildcards. Only
        // the MediaStore rows are removed; the file on disk is not touched.
        String filter = MediaStore.Images.Media.DATA + " LIKE ?";
        String[] args = {f.getPath()};
        c.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filter, args);
    }

    public static File bitmap2File(Bitmap bm) {
        File f = getOutputTempPicture();
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // Writes at JPEG quality 100 into a new timestamp-named temp file.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Any failure while opening or writing returns null instead of the file.
            f = null;
        }
        return f;
    }

    public static File getOutputTmpVideoFile(String suffix) {
        String time_element = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        String millSeconds = String.valueOf(System.currentTimeMillis());
        String name = time_element + millSeconds.substring(millSeconds.length() - 4);
        // Same naming as createTempFile, but public and with a caller-chosen suffix.
        return new File(getTempFolder() + File.separator + name + suffix);
    }

    public static File getOutputTmpVideo() {
        return getOutputTmpVideoFile(".mp4");
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes the cast unchecked, so the original throwable propagates
        // unchanged. The RuntimeException return type lets callers write "throw sneakyThrow(t)" so
        // the compiler sees the path end.
        throw (T) thrown;
    }
}

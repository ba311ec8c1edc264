/*
 * Runs each download on a pool of three threads. The body is streamed into a part file next to the
 * path, with percent progress reported as it goes. Once the stream is closed, the first four bytes
 * decide what happens next: a zip archive is unpacked into a directory at the path and the part
 * file is deleted, while any other file is renamed onto the path. Every failure deletes the part
 * file and ends in onError.
 */
package me.garlenex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import me.garlenex.utils.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file in the background. A zip archive (an expression or sticker pack) is unpacked into the
 * directory at the path; any other file is written to the path. The listener is called on the download thread.
 */
public class DownloadController {
    private static volatile DownloadController instance = null;

    public interface DownloadListener {
        void onProgress(int progress);

        void onFinish();

        void onError(int code);
    }

    private final OkHttpClient client = new OkHttpClient();
    /**
     * At most three downloads run at once; later calls wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static DownloadController getInstance() {
        DownloadController localInstance = instance;
        if (localInstance == null) {
            synchronized (DownloadController.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new DownloadController();
                }
            }
        }
        return localInstance;
    }

    /**
     * The listener may be null. When it is given, it gets either onFinish or onError, never both,
     * and all its calls come from the pool thread.
     */
    public void downLoad(final String url, final String path, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // one temporary file per download thread: two downloads to one path do not write into each other
                File temp = new File(path + "." + Thread.currentThread().getId() + ".part");
                try {
                    Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                    ResponseBody body = response.body();
                    // A non-2xx status or a missing body reports the HTTP status code. Exceptions
                    // report -1 instead.
                    if (!response.isSuccessful() || body == null) {
                        response.close();
                        if (listener != null) listener.onError(response.code());
                        return;
                    }
                    // contentLength is -1 when the server sends no length. The percent then stays
                    // 0 until the end.
                    long total = body.contentLength();
                    File parent = temp.getParentFile();
                    // Creates the missing parent directories first, so the FileOutputStream below
                    // does not fail on a new path.
                    if (parent != null && !parent.exists()) parent.mkdirs();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Example: 4096 of 8192 bytes gives 50. Progress is only reported when
                            // the percent changes, so there are at most 101 calls.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != lastPercent && listener != null) {
                                lastPercent = percent;
                                listener.onProgress(percent);
                            }
                        }
                    } finally {
                        // The file is closed before isZip and the rename read or move it.
                        out.close();
                        response.close();
                    }
                    if (isZip(temp)) {
                        unzip(temp, new File(path));
                        temp.delete();
                    } else {
                        File target = new File(path);
                        // renameTo reports failure by returning false. Turning that into an
                        // exception sends it to the catch below, which deletes the part file and
                        // reports -1.
                        if (!temp.renameTo(target)) throw new IOException("cannot write " + path);
                    }
                    if (listener != null) listener.onFinish();
                } catch (Exception e) {
                    Logger.logException("DownloadController", e);
                    temp.delete();
                    if (listener != null) listener.onError(-1);
                }
            }
        });
    }

    /**
     * Checks the four-byte local file header signature that starts a ZIP archive: 'P', 'K', 3, 4.
     * A file shorter than four bytes is not a zip.
     */
    private static boolean isZip(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] head = new byte[4];
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } finally {
            in.close();
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        // The trailing separator stops a sibling such as "/x/packs" from passing the prefix check
        // for the root "/x/pack".
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // An entry whose canonical path falls outside the target directory, for example
                // through "../", stops the whole unpack with an IOException.
                if (!file.getCanonicalPath().startsWith(root)) throw new IOException("bad entry " + entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Entries may come before their directory entries, so the parents are created for
                // each file.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}

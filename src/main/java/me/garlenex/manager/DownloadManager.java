/*
 * Downloads a URL into a file on a background thread while readers take bytes from that same file
 * as they arrive. A Download registers itself in its manager's list when constructed; run then
 * streams the response into the file from its offset and, after each chunk, raises downloaded and
 * wakes waiters under the Download's own monitor, reporting percent and completion through the
 * manager's abstract callbacks. A DownloadCallback waits on that monitor in 200 ms steps until the
 * length is known or the wanted byte exists, then reads the file itself. When run ends, the
 * Download takes itself out of the list; stopDownload does so earlier.
 */
package me.garlenex.manager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.garlenex.utils.Logger;

/**
 * Downloads a video into a file while it is played: a Download fills the file in the background, a
 * DownloadCallback lets a reader (the LocalHttpServer) read what has arrived and wait for the rest.
 */
public abstract class DownloadManager {

    /**
     * The live downloads, reached from the constructor, from run's finally and from stopDownload
     * on different threads, so each access locks the list.
     */
    private final List<Download> downloads = new ArrayList<>();

    /**
     * @param key the key the download was started with
     */
    public abstract void onProgressUpdate(String key, int progress);

    /**
     * Called on the download thread only after the body was read to its end without cancellation;
     * an IOException ends the download without this call.
     */
    public abstract void onFinished(String key, String filepath);

    /**
     * Cancel comes first so the copy loops stop; run's finally removes the same entry again, which
     * is harmless for an ArrayList.
     */
    public void stopDownload(Download download) {
        download.cancel();
        synchronized (downloads) {
            downloads.remove(download);
        }
    }

    /**
     * The constructor only registers the thread; nothing is fetched until start() runs it.
     */
    public static class Download extends Thread {
        private final DownloadManager manager;
        private final String key;
        private final String url;
        private final String path;
        private final long offset;
        /**
         * -1 until run derives it from the response headers, and still -1 when the server gives no
         * Content-Length until the body ends.
         */
        private volatile long length = -1;
        /**
         * Counts absolute file position, not bytes of this request, so a reader can compare a file
         * position with it directly.
         */
        private volatile long downloaded;
        private volatile boolean finished;
        private volatile boolean cancelled;

        /**
         * @param offset the byte where the download begins (the file already holds what is before it)
         */
        public Download(DownloadManager manager, String key, String url, String path, long offset) {
            this.manager = manager;
            this.key = key;
            this.url = url;
            this.path = path;
            this.offset = offset;
            this.downloaded = offset;
            synchronized (manager.downloads) {
                manager.downloads.add(this);
            }
        }

        public void cancel() {
            cancelled = true;
            interrupt();
            synchronized (this) {
                // Wakes readers blocked in DownloadCallback so they see cancelled and return -1
                // instead of waiting out their timeout.
                notifyAll();
            }
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                if (offset > 0) {
                    connection.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int contentLength = connection.getContentLength();
                // A 200 answer to a Range request means the server ignored the range and is
                // sending the whole file from byte 0.
                boolean fullBody = offset > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                // Offset 1000 with a 206 and Content-Length 4000 gives 5000; with a 200 and
                // Content-Length 5000 the body already is the whole file, so 5000.
                length = contentLength < 0 ? -1 : (fullBody ? contentLength : offset + contentLength);
                InputStream in = connection.getInputStream();
                RandomAccessFile out = new RandomAccessFile(path, "rw");
                try {
                    out.seek(offset);
                    byte[] buffer = new byte[16 * 1024];
                    int lastProgress = -1;
                    int n;
                    // With a full body, the first offset bytes are already in the file, so they
                    // are read and dropped; the cast is safe because the min is at most 16384.
                    long toSkip = fullBody ? offset : 0;
                    while (toSkip > 0 && !cancelled && (n = in.read(buffer, 0, (int) Math.min(buffer.length, toSkip))) != -1) {
                        toSkip -= n;
                    }
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        // The file is written before downloaded rises, so any byte below
                        // downloaded is already in the file when a reader sees the new value.
                        synchronized (this) {
                            downloaded += n;
                            notifyAll();
                        }
                        // Computed in long before the cast: 2500 of 5000 bytes gives 50; while the
                        // length is unknown it stays 0.
                        int progress = length > 0 ? (int) (downloaded * 100 / length) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            manager.onProgressUpdate(key, progress);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (!cancelled) {
                    // When the server never gave a length, the final count becomes it, so
                    // getLength reports the real size.
                    if (length < 0) length = downloaded;
                    manager.onFinished(key, path);
                }
            } catch (IOException e) {
                Logger.logException("DownloadManager", e);
            } finally {
                if (connection != null) connection.disconnect();
                // Runs on success, cancel and failure alike, so waiting readers always stop
                // blocking once the thread ends.
                synchronized (this) {
                    finished = true;
                    notifyAll();
                }
                synchronized (manager.downloads) {
                    manager.downloads.remove(this);
                }
            }
        }
    }

    /**
     * Reads a file that a Download is still filling.
     */
    public static class DownloadCallback {
        private final Download download;

        public DownloadCallback(Download download) {
            this.download = download;
        }

        /**
         * the whole size of the file, waiting until the server told it; -1 when unknown
         */
        public long getLength() {
            synchronized (download) {
                // Waits only while nothing is known yet: no length, no byte past the offset, and
                // the download still running; once any byte arrives it returns, possibly -1.
                while (download.length < 0 && download.downloaded == download.offset && !download.finished && !download.cancelled) {
                    try {
                        download.wait(200);
                    } catch (InterruptedException e) {
                        return -1;
                    }
                }
                return download.length;
            }
        }

        /**
         * reads at the position, waiting for the bytes to arrive; -1 at the end or when the download stopped
         */
        public int read(long position, byte[] buffer) throws IOException {
            synchronized (download) {
                // Waits until the byte at position has been written, or the download has ended or
                // been cancelled.
                while (position >= download.downloaded && !download.finished && !download.cancelled) {
                    try {
                        download.wait(200);
                    } catch (InterruptedException e) {
                        return -1;
                    }
                }
                // The download stopped short of this position, so there is nothing more to read.
                if (position >= download.downloaded) {
                    return -1;
                }
            }
            // Read outside the monitor: downloaded only grows, so the range read was written
            // before; position 900 with downloaded 1000 and a 4096-byte buffer reads at most 100
            // bytes.
            RandomAccessFile in = new RandomAccessFile(new File(download.path), "r");
            try {
                in.seek(position);
                return in.read(buffer, 0, (int) Math.min(buffer.length, download.downloaded - position));
            } finally {
                in.close();
            }
        }
    }
}

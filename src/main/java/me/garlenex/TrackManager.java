/*
 * Fetches the face tracker model once into the app's files directory as track.bin. It is fetched
 * through DownloadController. The file is never fetched again once it exists, and a flag stops a
 * second download from starting while one is running.
 */
package me.garlenex;

import java.io.File;

/**
 * The face tracker's model file: fetched once into the app's files and kept there.
 */
public class TrackManager {
    private static volatile TrackManager instance = null;
    private static final String TRACK_BIN_URL = "http://cdn.example/track.bin";
    private boolean downloading;

    public static TrackManager getInstance() {
        TrackManager localInstance = instance;
        if (localInstance == null) {
            synchronized (TrackManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new TrackManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * DownloadController renames its part file onto this path only after a full transfer. A
     * partial download therefore does not make the file exist.
     */
    private File getTrackBin() {
        return new File(ApplicationLoader.appContext.getFilesDir(), "track.bin");
    }

    public boolean isTrackBinDownload() {
        return getTrackBin().exists();
    }

    /**
     * Synchronized so that two callers cannot both pass the check and start two downloads. The
     * flag is cleared from the download thread when the download finishes or fails, and a later
     * call can try again after a failure.
     */
    public synchronized void downloadTrackBin() {
        if (downloading || isTrackBinDownload()) {
            return;
        }
        downloading = true;
        DownloadController.getInstance().downLoad(TRACK_BIN_URL, getTrackBin().getAbsolutePath(), new DownloadController.DownloadListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish() {
                downloading = false;
            }

            @Override
            public void onError(int code) {
                downloading = false;
            }
        });
    }
}

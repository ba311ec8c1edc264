/*
 * Records a flag as an empty file named fileName in the FileStore's files directory; every method
 * rebuilds that path on each call, so the state lives only on disk.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.persistence.FileStore;

import java.io.File;
import java.io.IOException;

class MarkerFile {
    private final String fileName;
    private final FileStore fileStore;

    public MarkerFile(String fileName, FileStore fileStore){
        this.fileName = fileName;
        this.fileStore = fileStore;
    }

    public boolean create() {
        boolean created = false;
        try {
            // Returns false rather than throwing when the marker already exists, so a repeated
            // create reports false.
            created = markerFile().createNewFile();
        } catch (IOException e) {
            Fabric.getLogger().e("CrashlyticsCore", "Error creating marker: " + fileName, e);
        }

        return created;
    }

    public boolean isPresent() {
        return markerFile().exists();
    }

    public boolean remove() {
        return markerFile().delete();
    }

    private File markerFile() {
        return new File(fileStore.getFilesDir(), this.fileName);
    }
}

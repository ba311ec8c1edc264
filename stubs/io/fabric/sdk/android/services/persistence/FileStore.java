// Replacement for Fabric's FileStore: the folder a kit keeps its files in.
package io.fabric.sdk.android.services.persistence;

import java.io.File;

public interface FileStore {
    File getFilesDir();
}

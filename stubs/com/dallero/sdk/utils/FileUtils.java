// Stand-in for the Dallero ad SDK's FileUtils: the SDK's files in the app's storage.
package com.dallero.sdk.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static File getFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName);
    }

    public static File getCachedFile(Context context, String dirName, String fileName) {
        File file = new File(new File(context.getCacheDir(), dirName), fileName);
        return file.exists() ? file : null;
    }
}

// Replacement for Crashlytics' Report: a crash report made of one or more files.
package com.crashlytics.android.core;

import java.io.File;
import java.util.Map;

interface Report {
    String getFileName();

    String getIdentifier();

    File getFile();

    File[] getFiles();

    Map<String, String> getCustomHeaders();

    void remove();
}

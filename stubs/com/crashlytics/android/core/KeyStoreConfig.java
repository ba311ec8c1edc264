// Replacement for Crashlytics' pinning key store configuration.
package com.crashlytics.android.core;

import java.io.InputStream;

interface KeyStoreConfig {
    InputStream getKeyStoreStream();

    String getKeyStorePassword();

    String[] getPins();
}

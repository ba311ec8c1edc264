// Replacement for Crashlytics' ByteString: an immutable run of bytes.
package com.crashlytics.android.core;

final class ByteString {
    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    static ByteString copyFrom(byte[] bytes) {
        return new ByteString(bytes.clone());
    }

    byte[] toByteArray() {
        return bytes.clone();
    }
}

package me.garlenex.ui.kiwi;

import android.net.Uri;

/**
 * the music played under a recording, from its start position (ms)
 */
class MusicItem {
    final Uri uri;
    final int startPosition;

    MusicItem(Uri uri, int startPosition) {
        this.uri = uri;
        this.startPosition = startPosition;
    }
}

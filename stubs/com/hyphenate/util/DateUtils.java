// Replacement for the Hyphenate IM SDK's DateUtils: formats a duration in milliseconds as mm:ss.
package com.hyphenate.util;

import java.util.Locale;

public class DateUtils {

    public static String toTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

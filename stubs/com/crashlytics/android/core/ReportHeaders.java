// Replacement for Crashlytics' report headers: the header that marks a report as an invalid session.
package com.crashlytics.android.core;

import java.util.Collections;
import java.util.Map;

class ReportHeaders {
    static final Map<String, String> INVALID_FILE_HEADERS = Collections.singletonMap("X-CRASHLYTICS-INVALID-SESSION", "1");
}

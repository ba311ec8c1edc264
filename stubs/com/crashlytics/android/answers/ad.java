// Replacement for Answers' SessionAnalyticsFilesSender: sends a batch of session files, true when delivered.
package com.crashlytics.android.answers;

import java.io.File;
import java.util.List;

interface ad {
    boolean send(List<File> files);
}

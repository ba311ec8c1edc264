// Stand-in for Tapsell's ReportScheduler: there is no Tapsell server to send the recorded events to, so nothing is scheduled.
package ir.tapsell.sdk.report;

import android.content.Context;

public class ReportScheduler {

    public static void schedule(Context context) {
    }
}

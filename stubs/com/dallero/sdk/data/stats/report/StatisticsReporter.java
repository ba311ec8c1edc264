// Stand-in for the Dallero ad SDK's statistics sender: there is no ad server to send to.
package com.dallero.sdk.data.stats.report;

import android.content.Context;

public class StatisticsReporter {

    public static void send(Context context, long sessionId) {
    }
}

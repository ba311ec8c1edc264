// Stand-in for the Dallero ad SDK's manager: hands out its report manager.
package com.dallero.sdk.manager;

import android.content.Context;

public class AdManager {

    private static AdManager instance;

    private final ReportManager reportManager = new ReportManager();

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public ReportManager getReportManager() {
        return reportManager;
    }
}

// Stand-in for the Dallero ad SDK's report manager: there is no ad server to report events and failures to.
package com.dallero.sdk.manager;

public class ReportManager {

    public void reportFailure(long adId, int type, int code) {
    }

    public void reportEvent(long adId, int type, int event, int adUnit) {
    }
}

// Stand-in for the Dallero ad SDK's event hub: there is no ad (no ad data, no session), and results are only logged.
package com.dallero.sdk.core;

import android.content.Context;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.data.model.AdData;

public class AdEventListener {

    private static AdEventListener instance;

    public static synchronized AdEventListener getInstance(Context context) {
        if (instance == null) {
            instance = new AdEventListener();
        }
        return instance;
    }

    public long getSessionId() {
        return 0;
    }

    public long getAdId() {
        return 0;
    }

    public AdData getAdData() {
        return null;
    }

    public void onResult(ADResultListener.ADResult result) {
        sendResult(result, null);
    }

    public void onResultWithCode(ADResultListener.ADResult result, String code) {
        sendResult(result, code);
    }

    public void sendResult(ADResultListener.ADResult result, String identifier) {
        Logger.debug("ad result " + result + " for " + identifier);
    }
}

// Stand-in for the Dallero ad SDK's ADResultListener: the outcome of an ad, as the SDK reports it.
package com.dallero.sdk.ADView.ADUtils;

public interface ADResultListener {

    void onResult(ADResult result, String code);

    enum ADResult {
        adViewCompletely,
        adImageClosed,
        adVideoClosedAfterFulView,
        internalError
    }
}

// Stand-in for the Dallero ad SDK's WebFinishListener: told when the ad page has loaded.
package com.dallero.sdk.View.Defined;

public interface WebFinishListener {
    void onWebFinished();
}

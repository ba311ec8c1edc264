package com.dallero.sdk.ADView.ADUtils;

public interface ADPrizeListener {
    /**
     * Listener for getting user prize information
     * @param status Request status.(same as server side status)
     * @param description Request detailed status.(same as server side status)
     */
    void onServerResponse(int status, String description);
}

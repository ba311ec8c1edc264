package com.dallero.sdk.ADView.ADUtils;

public interface AdLoadListener {
    /**
     * It's called when there is an ad to show.
     * @param adToken ad unique identifier
     */
    void onAdReady(String adToken);

    /**
     * It's called whenever there is a problem with loading ad.
     * @param errorStatus status of loading ad
     */
    void onLoadError(LoadErrorStatus errorStatus);

    /**
     * Different status of loading
     */
    enum LoadErrorStatus {
        /**
         * There is no internet access to load ad.
         */
        noInternetAccess,
        /**
         * You have not using the correct ad token or it's incorrect.
         */
        badTokenUsed,
        /**
         * Current ad unit is disabled.
         */
        adunitDisabled,
        /**
         * Requested AdUnit is not exists
         */
        adUnitNotFound,
        /**
         * There was an internal error in SDK.
         */
        internalError,
        /**
         * There is no ad for exposing in current ad unit.
         */
        noAdReady
    }
}

/*
 * Adds a video URL and its tracking data to the call-to-action creative; it is serializable
 * through its superclass despite having no implements clause of its own.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

public class InterstitialVideoCreative extends CallToActionCreative
{
    @SerializedName("videoUrl")
    private String videoUrl;
    @SerializedName("vastTrackingData")
    private VastTrackingData vastTrackingData;

    public String getVideoUrl() {
        return videoUrl;
    }

    public VastTrackingData getVastTrackingData() {
        return vastTrackingData;
    }
}

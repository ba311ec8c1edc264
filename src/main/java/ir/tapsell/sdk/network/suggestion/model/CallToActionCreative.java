/*
 * Abstract base that adds a link, a label, third-party tracking URLs and a rate to Creative,
 * shared by the image and interstitial video creatives.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public abstract class CallToActionCreative extends Creative implements Serializable
{
    @SerializedName("callToActionUrl")
    private String callToActionUrl;
    @SerializedName("callToActionText")
    private String callToActionText;
    @SerializedName("thirdPartyTrackingUrls")
    private List<String> thirdPartyTrackingUrls;
    /**
     * Boxed Double, so this is null when the JSON omits rate.
     */
    @SerializedName("rate")
    private Double rate;

    public String getCallToActionUrl()
    {
        return callToActionUrl;
    }

    public String getCallToActionText()
    {
        return callToActionText;
    }

    public List<String> getThirdPartyTrackingUrls() {
        return thirdPartyTrackingUrls;
    }

    public Double getRate() {
        return rate;
    }

    /**
     * Returns true unconditionally; neither ImageCreative nor InterstitialVideoCreative overrides
     * it.
     */
    public boolean isCallToActionEnabled()
    {
        return true;
    }
}

/*
 * Describes a video creative: a cta link and type, an action, skip settings, vibration patterns
 * and tracking data. hasValidCta decides whether the cta fields form a usable combination.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoCreative extends Creative implements Serializable
{
    @SerializedName("ctaUrl")
    private String ctaUrl;
    @SerializedName("ctaType")
    private Integer ctaType;
    @SerializedName("action")
    private SuggestionAction action;
    /**
     * The JSON key skipStartPercentage holds an object parsed into SkipSettings, which itself has
     * a skipStartPercentage field.
     */
    @SerializedName("skipStartPercentage")
    private SkipSettings skipSettings;
    @SerializedName("vibrationPatterns")
    private List<VibrationPattern> vibrationPatterns;
    @SerializedName("vastTrackingData")
    private VastTrackingData vastTrackingData;

    public SuggestionAction getAction() {
        return action;
    }

    public SkipSettings getSkipSettings() {
        return skipSettings;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public Integer getCtaType() {
        return ctaType;
    }

    /**
     * Returns true in only two cases: ctaType 1 or 3 with ctaUrl, action, action type 1 and
     * actionUrl all present; or ctaType 2 with ctaUrl present. Any other ctaType, including null,
     * gives false. Example: ctaType 3 with ctaUrl set but action type 2 gives false.
     */
    public boolean hasValidCta()
    {
        boolean hasValidCta = false;
        if (ctaType != null)
        {
            if (ctaType == 3 || ctaType == 1)
            {
                // These null checks come before the unboxing comparison on the next line, which
                // would otherwise throw NullPointerException.
                if (action != null && ctaUrl != null && action.getType() != null)
                {
                    if (action.getType() == 1)
                    {
                        if (action.getActionUrl() != null)
                        {
                            hasValidCta = true;
                        }
                    }
                }
            }
            else if (ctaType == 2)
            {
                if (ctaUrl != null)
                {
                    hasValidCta = true;
                }
            }
        }
        return hasValidCta;
    }

    public List<VibrationPattern> getVibrationPatterns() {
        return vibrationPatterns;
    }

    public VastTrackingData getVastTrackingData() {
        return vastTrackingData;
    }
}

/*
 * Pairs an action URL with an integer type; VideoCreative.hasValidCta accepts it only when type is
 * 1 and the URL is non-null.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SuggestionAction implements Serializable
{
    @SerializedName("actionUrl")
    private String actionUrl;
    @SerializedName("type")
    private Integer type;

    public String getActionUrl()
    {
        return actionUrl;
    }

    public Integer getType()
    {
        return type;
    }
}

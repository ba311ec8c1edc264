/*
 * Carries two nullable integers read from skipStartPercentage and type; VideoCreative loads it
 * from its own JSON key skipStartPercentage.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkipSettings implements Serializable
{
    @SerializedName("skipStartPercentage")
    private Integer skipStartPercentage;
    @SerializedName("type")
    private Integer type;

    public Integer getSkipStartPercentage()
    {
        return skipStartPercentage;
    }

    public Integer getType()
    {
        return type;
    }
}

/*
 * Adds portrait and landscape image URLs to the call-to-action creative.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageCreative extends CallToActionCreative implements Serializable
{
    /**
     * The field names drop Static from the JSON keys; the annotation, not the field name, decides
     * which key is read.
     */
    @SerializedName("portraitStaticImageUrl")
    private String portraitImageUrl;
    @SerializedName("landscapeStaticImageUrl")
    private String landscapeImageUrl;

    public String getPortraitImageUrl() {
        return portraitImageUrl;
    }

    public String getLandscapeImageUrl() {
        return landscapeImageUrl;
    }
}

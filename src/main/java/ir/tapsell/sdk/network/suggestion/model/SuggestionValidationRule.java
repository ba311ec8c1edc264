/*
 * Read-only record of a type, package name and minimum version parsed from JSON. All three are
 * nullable, and nothing here checks them against the device.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SuggestionValidationRule implements Serializable
{
    @SerializedName("type")
    private Integer type;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("minVersion")
    private Integer minVersion;

    public Integer getType() {
        return type;
    }

    public String getPackageName() {
        return packageName;
    }

    public Integer getMinVersion() {
        return minVersion;
    }
}

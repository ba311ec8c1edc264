/*
 * Holds a type, package name and minimum version, with setters so instances can be built or edited
 * in code as well as parsed. It shares its JSON keys with SuggestionValidationRule, which has
 * getters only.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SuggestionTracker implements Serializable {
    @SerializedName("type")
    private Integer type;
    @SerializedName("packageName")
    private String packageName;
    /**
     * Boxed Integer, so this is null when minVersion is absent.
     */
    @SerializedName("minVersion")
    private Integer minVersion;

    public String getPackageName() {
        return packageName;
    }

    public void setMinVersion(Integer minVersion) {
        this.minVersion = minVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getMinVersion() {
        return minVersion;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}

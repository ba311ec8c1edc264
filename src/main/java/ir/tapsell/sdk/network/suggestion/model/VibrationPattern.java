/*
 * Holds a start moment in seconds and a list of long values; the start is a primitive double, so a
 * missing key reads as 0.0.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VibrationPattern implements Serializable
{
    @SerializedName("vibrationStartMomentInSeconds")
    private double vibrationStartMomentInSeconds;
    @SerializedName("pattern")
    private List<Long> pattern;

    public double getVibrationStartMomentInSeconds() {
        return vibrationStartMomentInSeconds;
    }

    public List<Long> getPattern() {
        return pattern;
    }
}

/*
 * Stores tracker URL lists for video playback events and a reported flag for six of those events,
 * which callers read and set. The flags have their own JSON keys and are part of the Serializable
 * state, so a saved or re-parsed instance keeps what was already marked reported. The lists have
 * getters only, so the flags are the only state changed through this class.
 */
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VastTrackingData implements Serializable
{
    /**
     * Each list is null when its key is missing; the getters return the stored list itself, so
     * changes made by callers persist in this object.
     */
    @SerializedName("startTrackerUrls")
    private List<String> startTrackerUrls;
    @SerializedName("firstQuartileTrackerUrls")
    private List<String> firstQuartileTrackerUrls;
    @SerializedName("midpointTrackerUrls")
    private List<String> midpointTrackerUrls;
    @SerializedName("thirdQuartileTrackerUrls")
    private List<String> thirdQuartileTrackerUrls;
    @SerializedName("completeTrackerUrls")
    private List<String> completeTrackerUrls;
    /**
     * Mute, unmute, fullscreen and replay have URL lists but no reported flag, so nothing here
     * records whether they were sent.
     */
    @SerializedName("muteTrackerUrls")
    private List<String> muteTrackerUrls;
    @SerializedName("unmuteTrackerUrls")
    private List<String> unmuteTrackerUrls;
    @SerializedName("fullscreenTrackerUrls")
    private List<String> fullscreenTrackerUrls;
    @SerializedName("skipTrackerUrls")
    private List<String> skipTrackerUrls;
    @SerializedName("replayTrackerUrls")
    private List<String> replayTrackerUrls;
    /**
     * Progress entries are StringPair values rather than plain strings; getProgressTrackingUrls
     * returns them unchanged.
     */
    @SerializedName("progressTrackingUrls")
    private List<StringPair<String, String>> progressTrackingUrls;

    /**
     * The JSON keys carry an is prefix that the field names lack. The fields are primitives that
     * default to false when a key is absent, so a fresh response reads as nothing reported.
     */
    @SerializedName("isStartTrackerReported")
    private boolean startTrackerReported;
    @SerializedName("isFirstQuartileTrackerReported")
    private boolean firstQuartileTrackerReported;
    @SerializedName("isMidpointTrackerReported")
    private boolean midpointTrackerReported;
    @SerializedName("isThirdQuartileTrackerReported")
    private boolean thirdQuartileTrackerReported;
    @SerializedName("isCompleteTrackerReported")
    private boolean completeTrackerReported;
    @SerializedName("isSkipTrackerReported")
    private boolean skipTrackerReported;

    public List<String> getStartTrackerUrls() {
        return startTrackerUrls;
    }

    /**
     * Setters exist only for the six flags. For example, after setStartTrackerReported(true),
     * isStartTrackerReported returns true until it is set back.
     */
    public void setStartTrackerReported(boolean startTrackerReported) {
        this.startTrackerReported = startTrackerReported;
    }

    public List<String> getFirstQuartileTrackerUrls() {
        return firstQuartileTrackerUrls;
    }

    public void setFirstQuartileTrackerReported(boolean firstQuartileTrackerReported) {
        this.firstQuartileTrackerReported = firstQuartileTrackerReported;
    }

    public List<String> getMidpointTrackerUrls() {
        return midpointTrackerUrls;
    }

    public void setMidpointTrackerReported(boolean midpointTrackerReported) {
        this.midpointTrackerReported = midpointTrackerReported;
    }

    public List<String> getThirdQuartileTrackerUrls() {
        return thirdQuartileTrackerUrls;
    }

    public void setThirdQuartileTrackerReported(boolean thirdQuartileTrackerReported) {
        this.thirdQuartileTrackerReported = thirdQuartileTrackerReported;
    }

    public List<String> getCompleteTrackerUrls() {
        return completeTrackerUrls;
    }

    public void setCompleteTrackerReported(boolean completeTrackerReported) {
        this.completeTrackerReported = completeTrackerReported;
    }

    public List<String> getMuteTrackerUrls() {
        return muteTrackerUrls;
    }

    /**
     * The skip flag setter sits among the list getters but pairs with isSkipTrackerReported and
     * getSkipTrackerUrls.
     */
    public void setSkipTrackerReported(boolean skipTrackerReported) {
        this.skipTrackerReported = skipTrackerReported;
    }

    public List<String> getUnmuteTrackerUrls() {
        return unmuteTrackerUrls;
    }

    public List<String> getFullscreenTrackerUrls() {
        return fullscreenTrackerUrls;
    }

    public List<String> getSkipTrackerUrls() {
        return skipTrackerUrls;
    }

    public List<StringPair<String, String>> getProgressTrackingUrls() {
        return progressTrackingUrls;
    }

    public boolean isStartTrackerReported() {
        return startTrackerReported;
    }

    public boolean isFirstQuartileTrackerReported() {
        return firstQuartileTrackerReported;
    }

    public boolean isMidpointTrackerReported() {
        return midpointTrackerReported;
    }

    public boolean isThirdQuartileTrackerReported() {
        return thirdQuartileTrackerReported;
    }

    public boolean isCompleteTrackerReported() {
        return completeTrackerReported;
    }

    public boolean isSkipTrackerReported() {
        return skipTrackerReported;
    }

    /**
     * Replay URLs have a getter but no flag pair, like mute and unmute.
     */
    public List<String> getReplayTrackerUrls() {
        return replayTrackerUrls;
    }
}

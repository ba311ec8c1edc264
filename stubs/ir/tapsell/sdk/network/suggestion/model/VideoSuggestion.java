// Replacement for Tapsell's VideoSuggestion: a suggestion with a video creative.
package ir.tapsell.sdk.network.suggestion.model;

import java.io.Serializable;

public class VideoSuggestion extends Suggestion<VideoCreative> implements Serializable {
}

/*
 * Fixes the suggestion response's element type to VideoSuggestion; all behavior is inherited.
 */
package ir.tapsell.sdk.network.suggestion;

import ir.tapsell.sdk.network.suggestion.model.VideoSuggestion;

import java.io.Serializable;

public class VideoSuggestionResponse extends SuggestionResponse<VideoSuggestion> implements Serializable {
}

/*
 * Fixes the response's element type to StandardSuggestion, so Gson can resolve the generic list;
 * all behavior is inherited.
 */
package ir.tapsell.sdk.network.suggestion;

import ir.tapsell.sdk.network.suggestion.model.StandardSuggestion;

import java.io.Serializable;

public class StandardSuggestionResponse extends SuggestionResponse<StandardSuggestion> implements Serializable {
}

/*
 * Binds the shared suggestion response fields to a list of DirectSuggestion items.
 */
package ir.tapsell.sdk.network.suggestion;

import ir.tapsell.sdk.network.suggestion.model.DirectSuggestion;

import java.io.Serializable;

public class DirectSuggestionResponse extends SuggestionResponse<DirectSuggestion> implements Serializable {
}

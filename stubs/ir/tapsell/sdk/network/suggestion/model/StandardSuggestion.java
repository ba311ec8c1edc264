// Replacement for Tapsell's StandardSuggestion: a suggestion with an image creative.
package ir.tapsell.sdk.network.suggestion.model;

import java.io.Serializable;

public class StandardSuggestion extends Suggestion<ImageCreative> implements Serializable {
}

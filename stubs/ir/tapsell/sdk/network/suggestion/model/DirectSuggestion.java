// Replacement for Tapsell's DirectSuggestion: a direct (interstitial video) suggestion.
package ir.tapsell.sdk.network.suggestion.model;

import java.io.Serializable;

public class DirectSuggestion extends Suggestion<InterstitialVideoCreative> implements Serializable {
}

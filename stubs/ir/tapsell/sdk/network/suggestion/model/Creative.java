// Replacement for Tapsell's Creative: the base of a suggestion's creative (image, video, ...).
package ir.tapsell.sdk.network.suggestion.model;

import java.io.Serializable;

public abstract class Creative implements Serializable {
}

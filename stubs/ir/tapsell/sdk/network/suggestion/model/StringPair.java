// Replacement for Tapsell's StringPair: a pair of values (a progress mark and its tracker URL).
package ir.tapsell.sdk.network.suggestion.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StringPair<F, S> implements Serializable {
    @SerializedName("first")
    private F first;
    @SerializedName("second")
    private S second;

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}

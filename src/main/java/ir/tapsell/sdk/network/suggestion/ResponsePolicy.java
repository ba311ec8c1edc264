/*
 * Holds two server-sent values, a send flag and a validity span in milliseconds, each read through
 * a getter.
 */
package ir.tapsell.sdk.network.suggestion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponsePolicy implements Serializable
{
    /**
     * Both fields are primitives, so a missing JSON key leaves false and 0.
     */
    @SerializedName("sendRequest")
    private boolean sendRequest;
    @SerializedName("validityInMillis")
    private long validityInMillis;

    public boolean getSendRequest() {
        return sendRequest;
    }

    public long getValidityInMillis() {
        return validityInMillis;
    }
}

package ir.tapsell.sdk.network.suggestion;

import ir.tapsell.sdk.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponsePolicy implements Serializable
{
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

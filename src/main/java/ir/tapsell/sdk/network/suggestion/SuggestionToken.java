package ir.tapsell.sdk.network.suggestion;

import ir.tapsell.sdk.gson.annotations.SerializedName;

public class SuggestionToken
{
    @SerializedName("token")
    private String token;

    public String getToken()
    {
        return token;
    }
}

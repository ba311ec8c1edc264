/*
 * Wraps one token string read from the JSON key token; unlike its neighbors, it is not
 * Serializable.
 */
package ir.tapsell.sdk.network.suggestion;

import com.google.gson.annotations.SerializedName;

public class SuggestionToken
{
    @SerializedName("token")
    private String token;

    public String getToken()
    {
        return token;
    }
}

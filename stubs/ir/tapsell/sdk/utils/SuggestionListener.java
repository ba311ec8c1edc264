// Replacement for Tapsell's SuggestionListener: the outcome of a suggestion report.
package ir.tapsell.sdk.utils;

import android.content.Context;

public interface SuggestionListener {
    void onSuccess(Context context);

    void onFailure(Context context);

    void onError(Context context);
}

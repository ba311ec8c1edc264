// Stand-in for Tapsell's RemoteFunction: there is no Tapsell account to authorize again with.
package ir.tapsell.sdk.network.remote;

import android.content.Context;

public class RemoteFunction {

    private static final RemoteFunction instance = new RemoteFunction();

    public static RemoteFunction getInstance() {
        return instance;
    }

    public void reauthorize(Context context) {
    }
}

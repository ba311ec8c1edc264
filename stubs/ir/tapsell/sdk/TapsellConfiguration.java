// Stand-in for Tapsell's TapsellConfiguration.
package ir.tapsell.sdk;

import android.content.Context;

public class TapsellConfiguration {

    private boolean debugMode;
    private int permissionHandlerMode;

    public TapsellConfiguration(Context context) {
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setPermissionHandlerMode(int permissionHandlerMode) {
        this.permissionHandlerMode = permissionHandlerMode;
    }
}

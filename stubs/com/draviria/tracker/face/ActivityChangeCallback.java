// Stand-in for the Kiwi tracker SDK's activity life-cycle callback.
package com.draviria.tracker.face;

import android.app.Activity;

public interface ActivityChangeCallback {
    void onCreate(Activity activity);

    void onPause(Activity activity);

    void onDestory(Activity activity);

    void onResume(Activity activity);
}

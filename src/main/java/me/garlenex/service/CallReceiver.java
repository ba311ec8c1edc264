/*
 * Routes an incoming call broadcast to the UI. When the app is not in the foreground or the screen
 * is locked, the same intent is relaunched as LaunchActivity in a fresh task. Otherwise it is
 * handed straight to the running LaunchActivity.
 */
package me.garlenex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EasyUtils;

import me.garlenex.ApplicationLoader;
import me.garlenex.ui.LaunchActivity;
import me.garlenex.utils.AndroidUtilities;

/**
 * 通话消息接收器
 */
public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Either condition alone is enough to take the relaunch path.
        if(!EasyUtils.isAppRunningForeground(context)
                || AndroidUtilities.isScreenLocked(context)){
            // 清除已有任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // 如果 app 切到后台，或者 app 已经退出
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The received intent is reused, so its extras reach LaunchActivity unchanged.
            intent.setClass(context, LaunchActivity.class);
            context.startActivity(intent);
        }else {
            // If the current activity is null or is not a LaunchActivity, the broadcast is dropped
            // with no effect.
            if(ApplicationLoader.currentActivity != null
                    && ApplicationLoader.currentActivity instanceof LaunchActivity){
                ((LaunchActivity)ApplicationLoader.currentActivity).handleIntent(intent);
            }
        }
    }
}

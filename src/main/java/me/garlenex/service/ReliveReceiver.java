/*
 * Restarts the app's background service through ApplicationLoader.startService for any broadcast
 * it receives, without checking the intent's action.
 */
package me.garlenex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.garlenex.ApplicationLoader;

/**
 *
 * 后台服务再生接收器
 *
 */
public class ReliveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ApplicationLoader.startService(context);
    }
}

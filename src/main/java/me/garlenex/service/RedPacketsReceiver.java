/*
 * onReceive has an empty body, so any broadcast delivered to this receiver is accepted and has no
 * effect.
 */
package me.garlenex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 红包点击事件广播接收器
 */
public class RedPacketsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

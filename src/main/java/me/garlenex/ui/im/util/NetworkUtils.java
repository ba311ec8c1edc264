/*
 * Static checks for chat: the network test returns false for a null context before calling the
 * app-wide utility, and storage counts as present only when the external state is MEDIA_MOUNTED.
 */
package me.garlenex.ui.im.util;

import android.content.Context;
import android.os.Environment;

/**
 * 聊天用到的网络与存储检查.
 */
public class NetworkUtils {

    /**
     * 是否已接入网络
     */
    public static boolean isNetWorkConnected(Context context) {
        return context != null && me.garlenex.utils.NetworkUtils.isConnected(context);
    }

    /**
     * 是否有可写的外部存储(录音文件存放处)
     */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

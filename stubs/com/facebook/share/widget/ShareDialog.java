// Stand-in for the Facebook SDK's ShareDialog: Facebook is not there to share to, so every share ends cancelled.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

import java.util.Map;
import java.util.WeakHashMap;

public class ShareDialog {

    private static final Map<Activity, FacebookCallback<?>> callbacks = new WeakHashMap<>();

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The CallbackManager is ignored here, unlike the SDK, which routes results through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<?> callback) {
        synchronized (callbacks) {
            callbacks.put(activity, callback);
        }
    }

    /**
     * Always true here; the SDK's answer depends on content type and installed apps.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void show(ShareContent content) {
        show(activity, content);
    }

    public static void show(Activity activity, ShareContent content) {
        final FacebookCallback<?> callback;
        synchronized (callbacks) {
            callback = callbacks.get(activity);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });
        }
    }
}

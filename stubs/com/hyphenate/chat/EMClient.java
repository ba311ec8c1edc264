// Replacement for the Hyphenate IM SDK's EMClient: login/logout against the in-process server (EMServer), and the managers.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    private final EMPushManager pushManager = new EMPushManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private EMOptions options = new EMOptions();
    private volatile String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    /** Callbacks run on the main looper, as the app's UI code expects and as Robolectric runs them in order. */
    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void init(Context context, EMOptions options) {
        if (options != null) {
            this.options = options;
        }
        PathUtil.getInstance().initDirs(context);
    }

    EMOptions getOptions() {
        return options;
    }

    public void setDebugMode(boolean debugMode) {
        EMLog.debugMode = debugMode;
    }

    /**
     * Reports only whether an account is logged in. In the SDK this is the live connection to the
     * server.
     */
    public boolean isConnected() {
        return currentUser != null;
    }

    /**
     * True only while this process holds a login. The SDK also answers true for a login saved
     * before a restart.
     */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        final int code;
        synchronized (this) {
            code = currentUser != null ? EMServer.USER_ALREADY_LOGIN : EMServer.checkPassword(username, password);
            if (code == 0) {
                currentUser = username;
            }
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    for (EMConnectionListener listener : connectionListeners) {
                        listener.onConnected();
                    }
                } else if (callback != null) {
                    callback.onError(code, EMServer.describe(code));
                }
            }
        });
        if (code == 0) {
            EMServer.dispatchPending();
        }
    }

    /**
     * unbindToken is ignored and the callback always succeeds. The SDK uses this flag to unbind
     * the push token.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        forgetLogin();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    void forgetLogin() {
        currentUser = null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }
}

// Replacement for the Hyphenate IM SDK's EMCallBack: the result of an asynchronous call (login, logout, send, download).
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}

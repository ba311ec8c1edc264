// Replacement for the Hyphenate IM SDK's EMConnectionListener: told when the client connects to or leaves the IM server.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int errorCode);
}

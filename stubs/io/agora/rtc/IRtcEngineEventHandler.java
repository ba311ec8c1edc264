// Stand-in for Agora RTC's event handler: the stand-in engine joins no channel, so it only ever reports errors.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onError(int err) {
    }
}

// Replacement for the Hyphenate IM SDK's EMOptions: the client settings (the in-process server always acts on them).
package com.hyphenate.chat;

public class EMOptions {

    /**
     * Never read, like autoLogin and gcmNumber, so unlike in the SDK these settings change
     * nothing.
     */
    private boolean acceptInvitationAlways;
    private boolean requireAck = true;
    private boolean requireDeliveryAck;
    private boolean autoLogin = true;
    private String gcmNumber;

    public void setAcceptInvitationAlways(boolean value) {
        this.acceptInvitationAlways = value;
    }

    public void setRequireAck(boolean value) {
        this.requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        this.requireDeliveryAck = value;
    }

    public void setAutoLogin(boolean value) {
        this.autoLogin = value;
    }

    public void setGCMNumber(String number) {
        this.gcmNumber = number;
    }

    boolean getRequireAck() {
        return requireAck;
    }

    boolean getRequireDeliveryAck() {
        return requireDeliveryAck;
    }
}

/*
 * Serializable value object describing one call: the two user ids, a message text, the chat type,
 * video or voice, and the call direction. Beyond getters and setters, its only logic turns an
 * integer code into a CallDirection.
 */
package me.garlenex.ui.im;

import java.io.Serializable;

public class CallMessage implements Serializable {
    /**
     * Fixed so that serialized instances stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 8399212571357755098L;
    private String tUser;
    private String fUser;
    private String message;
    private ChatType chatType;
    private CallType callType;
    private CallDirection callDirection;

    public CallDirection getCallDirection() {
        return callDirection;
    }

    public void setCallDirection(CallDirection callDirection) {
        this.callDirection = callDirection;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String gettUser() {
        return tUser;
    }

    public void settUser(String tUser) {
        this.tUser = tUser;
    }

    public String getfUser() {
        return fUser;
    }

    public void setfUser(String fUser) {
        this.fUser = fUser;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CallType getCallType() {
        return callType;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }


    public enum CallType {
        VIDEO,
        VOICE
    }

    public enum CallDirection {
        /**
         * Codes 1 and 2 are the numeric forms that parse accepts.
         */
        CALL_IN(1),
        CALL_OUT(2);
        private final int id;

        private CallDirection(int code) {
            this.id = code;
        }

        /**
         * Maps 1 to CALL_IN and 2 to CALL_OUT; any other value, for example 0, also falls back to
         * CALL_IN.
         */
        public static CallDirection parse(int type) {
            if (type == 1) return CallDirection.CALL_IN;
            else if (type == 2) return CallDirection.CALL_OUT;
            return CALL_IN;
        }
    }
}

/*
 * Mutable serializable holder for one call: a direction, a chat type, the tUser and fUser strings,
 * a message text and a call type. The accessors read and write the fields directly with no checks.
 * Each field therefore stays null until its setter runs, and the nested enums supply the direction
 * and type values.
 */
package me.garlenex.models;

import java.io.Serializable;

import me.garlenex.ui.im.ChatType;

public class CallMessage implements Serializable {
	private CallDirection callDirection;

	private ChatType chatType;

	private String tUser;

	private String fUser;

	private String message;

	private CallType callType;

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

	public enum CallDirection {
		CALL_IN(1), CALL_OUT(2);
		private int id;

		CallDirection(int id) {
			this.id = id;
		}

		// Unknown values fall back to CALL_IN
		public static CallDirection parse(int id) {
			// Compares the argument with literal numbers rather than the constants' stored ids:
			// parse(2) gives CALL_OUT, while parse(0) gives CALL_IN.
			return id == 1 ? CALL_IN : (id == 2 ? CALL_OUT : CALL_IN);
		}
	}

	public enum CallType {
		/** video call **/
		VIDEO,
		/** voice call **/
		VOICE
	}

}

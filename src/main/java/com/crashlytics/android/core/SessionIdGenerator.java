/*
 * Builds a session ID once, at construction, by hex-encoding timestamp, sequence and process-id
 * bytes. It then appends the first 12 hex characters of the SHA-1 of the app install identifier.
 * The result is upper-cased and returned by toString.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.services.common.CommonUtils;
import io.fabric.sdk.android.services.common.IdManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

class SessionIdGenerator {
	private final String sessionId;
	/**
	 * Static, so the counter is shared by every instance in the process. It is incremented before
	 * use, so the first ID gets 1.
	 */
	private static final AtomicLong sequenceNumber = new AtomicLong(0L);

	public SessionIdGenerator(IdManager idManager) {
		// 10 bytes: seconds (4), millis (2), sequence (2), process id (2)
		byte[] uuidBytes = new byte[10];
		writeTimestamp(uuidBytes);
		writeSequence(uuidBytes);
		writeProcessId(uuidBytes);
		String appIdentifier = CommonUtils.sha1(idManager.getAppInstallIdentifier());
		String uuidString = CommonUtils.hexify(uuidBytes);
		// The 20 hex characters are split 12-4-4: seconds plus millis, then sequence, then process
		// id. Adding the hash prefix gives 35 characters shaped
		// XXXXXXXXXXXX-XXXX-XXXX-XXXXXXXXXXXX.
		sessionId = String.format(Locale.US, "%s-%s-%s-%s", new Object[]{uuidString.substring(0, 12), uuidString.substring(12, 16), uuidString.subSequence(16, 20), appIdentifier.substring(0, 12)}).toUpperCase(Locale.US);
	}

	private void writeTimestamp(byte[] bytes) {
		long msSinceEpoch = new Date().getTime();
		long secondsSinceEpoch = msSinceEpoch / 1000L;
		// For example, 1500123 ms gives 1500 seconds and 123 millis; millis is always below 1000,
		// so it fits in two bytes.
		long millis = msSinceEpoch % 1000L;
		byte[] secondsBytes = toIntBytes(secondsSinceEpoch);
		bytes[0] = secondsBytes[0];
		bytes[1] = secondsBytes[1];
		bytes[2] = secondsBytes[2];
		bytes[3] = secondsBytes[3];
		byte[] millisBytes = toShortBytes(millis);
		bytes[4] = millisBytes[0];
		bytes[5] = millisBytes[1];
	}

	private void writeSequence(byte[] bytes) {
		// Only the low 16 bits of the counter are kept, so sequence values repeat every 65536 IDs.
		byte[] sequenceBytes = toShortBytes(sequenceNumber.incrementAndGet());
		bytes[6] = sequenceBytes[0];
		bytes[7] = sequenceBytes[1];
	}

	private void writeProcessId(byte[] bytes) {
		// Only the low 16 bits of the process id are written.
		byte[] processIdBytes = toShortBytes(Integer.valueOf(android.os.Process.myPid()).shortValue());
		bytes[8] = processIdBytes[0];
		bytes[9] = processIdBytes[1];
	}

	private static byte[] toIntBytes(long lv) {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		// The cast keeps the low 32 bits. ByteBuffer is big-endian by default, so the bytes come
		// out most significant first.
		buffer.putInt((int)lv);
		buffer.order(ByteOrder.BIG_ENDIAN);
		((Buffer) buffer).position(0);
		return buffer.array();
	}

	private static byte[] toShortBytes(long lv) {
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.putShort((short)lv);
		buffer.order(ByteOrder.BIG_ENDIAN);
		((Buffer) buffer).position(0);
		return buffer.array();
	}

	@Override
	public String toString() {
		return sessionId;
	}
}

/*
 * Contract for appending timestamped messages to a log, closing or deleting it, and reading it
 * back as bytes.
 */
package com.crashlytics.android.core;

interface LogFileManager {
	void  writeToLog(long timestamp, String msg);

	void closeLogFile();

	void deleteLogFile();

	ByteString getLogAsByteString();
}

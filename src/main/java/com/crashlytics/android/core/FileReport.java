/*
 * Presents a fixed array of files as one Report. The first file supplies the name and primary
 * file. Headers start as a copy of ReportHeaders.INVALID_FILE_HEADERS.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class FileReport implements Report {
	private final File[] files;
	private final Map<String, String> customHeaders;
	private final String identifier;

	public FileReport(String identifier, File[] files){
		this.files = files;
		this.customHeaders = new HashMap<String, String>(ReportHeaders.INVALID_FILE_HEADERS);
		this.identifier = identifier;
	}

	@Override
	public String getFileName() {
		// Assumes a non-empty array; an empty one throws ArrayIndexOutOfBoundsException here and
		// in getFile.
		return files[0].getName();
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public File getFile() {
		return files[0];
	}

	@Override
	public File[] getFiles() {
		return files;
	}

	@Override
	public Map<String, String> getCustomHeaders() {
		// Callers get a read-only view, so only this class can change the headers.
		return Collections.unmodifiableMap(customHeaders);
	}

	@Override
	public void remove(){
		// Logs each path and then deletes that file; the result of delete is not checked.
		for (File f : files){
			Fabric.getLogger().d("CrashlyticsCore", "Removing invalid report file at " + f.getPath());
			f.delete();
		}
	}
}

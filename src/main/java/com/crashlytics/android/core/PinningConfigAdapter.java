/*
 * Adapts a KeyStoreConfig to PinningInfoProvider by passing through its keystore stream, password
 * and pins unchanged.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.services.network.PinningInfoProvider;

import java.io.InputStream;

class PinningConfigAdapter implements PinningInfoProvider {
	private final KeyStoreConfig config;

	public PinningConfigAdapter(KeyStoreConfig config){
		this.config = config;
	}

	@Override
	public InputStream getKeyStoreStream() {
		return this.config.getKeyStoreStream();
	}

	@Override
	public String getKeyStorePassword() {
		return this.config.getKeyStorePassword();
	}

	@Override
	public String[] getPins() {
		return this.config.getPins();
	}

	@Override
	public long getPinCreationTimeInMillis() {
		// A fixed -1 is returned; no creation time is taken from the config.
		return -1;
	}
}

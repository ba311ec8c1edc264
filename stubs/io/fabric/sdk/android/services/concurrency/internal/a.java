// Replacement for Fabric's Backoff: the delay before a given retry.
package io.fabric.sdk.android.services.concurrency.internal;

public interface a {
    long getDelayMillis(int retries);
}

// Replacement for Fabric's RetryPolicy: whether a given retry may still be made.
package io.fabric.sdk.android.services.concurrency.internal;

public interface d {
    boolean shouldRetry(int retries);
}

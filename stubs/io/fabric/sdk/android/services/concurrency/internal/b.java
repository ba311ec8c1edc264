// Replacement for Fabric's DefaultRetryPolicy: retries while fewer than maxRetries were made.
package io.fabric.sdk.android.services.concurrency.internal;

public class b implements d {

    private final int maxRetries;

    public b(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public boolean shouldRetry(int retries) {
        return retries < maxRetries;
    }
}

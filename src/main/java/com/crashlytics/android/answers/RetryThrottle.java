/*
 * Enforces a wait between send retries. canRetry compares the nanoseconds elapsed since the last
 * recorded retry with the current retry state's delay. recordRetry stores that time and moves to
 * the next state, and reset goes back to the initial state.
 */
package com.crashlytics.android.answers;

class RetryThrottle {
    private static final long MILLIS_TO_NANOS_FACTOR = 1000000;
    long lastRetryNanos;
    private io.fabric.sdk.android.services.concurrency.internal.f retryState;

    public RetryThrottle(io.fabric.sdk.android.services.concurrency.internal.f retryState) {
        if (retryState == null) {
            throw new NullPointerException("retryState must not be null");
        }
        this.retryState = retryState;
    }

    public boolean canRetry(long currentTimeNanos) {
        // The delay is multiplied by one million to compare in nanoseconds; for example, a delay
        // of 1000 requires 1,000,000,000 ns to have passed since lastRetryNanos.
        return currentTimeNanos - this.lastRetryNanos >= MILLIS_TO_NANOS_FACTOR * this.retryState.getRetryDelay();
    }

    public void recordRetry(long currentTimeNanos) {
        this.lastRetryNanos = currentTimeNanos;
        this.retryState = this.retryState.nextRetryState();
    }

    public void reset() {
        this.lastRetryNanos = 0;
        this.retryState = this.retryState.initialRetryState();
    }
}

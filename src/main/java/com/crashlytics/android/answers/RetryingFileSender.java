/*
 * Wraps a file sender with a retry throttle. send first asks the throttle whether enough time has
 * passed, then tries the batch once. It resets the throttle on success and records a retry on
 * failure, which advances the throttle's retry state.
 */
package com.crashlytics.android.answers;

import java.io.File;
import java.util.List;

class RetryingFileSender implements io.fabric.sdk.android.services.b.f {
    private final ad fileSender;
    private final RetryThrottle retryThrottle;

    public static RetryingFileSender build(ad fileSender) {
        return new RetryingFileSender(fileSender, new RetryThrottle(new io.fabric.sdk.android.services.concurrency.internal.f(new x(new io.fabric.sdk.android.services.concurrency.internal.c(1000L, 8), 0.1d), new io.fabric.sdk.android.services.concurrency.internal.b(5))));
    }

    RetryingFileSender(ad fileSender, RetryThrottle retryThrottle) {
        this.fileSender = fileSender;
        this.retryThrottle = retryThrottle;
    }

    @Override
    public boolean send(List<File> batch) {
        boolean success = false;
        long currentTimeNanos = System.nanoTime();
        // While throttled, the batch is not attempted, false is returned and the throttle is left
        // unchanged.
        if (!this.retryThrottle.canRetry(currentTimeNanos)) {
            return false;
        }
        if (this.fileSender.send(batch)) {
            success = true;
        }
        if (success) {
            this.retryThrottle.reset();
        } else {
            // The failed attempt's start time becomes the reference point for the next canRetry
            // check.
            this.retryThrottle.recordRetry(currentTimeNanos);
        }
        return success;
    }
}

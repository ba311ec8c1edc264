// Replacement for Fabric's RetryState: the retry count with its backoff and policy.
package io.fabric.sdk.android.services.concurrency.internal;

public class f {

    private final int retryCount;
    private final a backoff;
    private final d retryPolicy;

    public f(a backoff, d retryPolicy) {
        this(0, backoff, retryPolicy);
    }

    public f(int retryCount, a backoff, d retryPolicy) {
        this.retryCount = retryCount;
        this.backoff = backoff;
        this.retryPolicy = retryPolicy;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryDelay() {
        return backoff.getDelayMillis(retryCount);
    }

    public d getRetryPolicy() {
        return retryPolicy;
    }

    public f nextRetryState() {
        return new f(retryCount + 1, backoff, retryPolicy);
    }

    public f initialRetryState() {
        return new f(backoff, retryPolicy);
    }
}

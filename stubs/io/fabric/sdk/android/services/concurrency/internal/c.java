// Replacement for Fabric's ExponentialBackoff: baseTimeMillis * power^retries.
package io.fabric.sdk.android.services.concurrency.internal;

public class c implements a {

    private final long baseTimeMillis;
    private final int power;

    public c(long baseTimeMillis, int power) {
        this.baseTimeMillis = baseTimeMillis;
        this.power = power;
    }

    @Override
    public long getDelayMillis(int retries) {
        return (long) (baseTimeMillis * Math.pow(power, retries));
    }
}

// Replacement for Answers' RandomBackoff: another backoff's delay with a random jitter of +/- jitterPercent.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.services.concurrency.internal.a;

import java.util.Random;

class x implements a {
    final a backoff;
    final double jitterPercent;
    final Random random;

    public x(a backoff, double jitterPercent) {
        if (jitterPercent < 0.0d || jitterPercent > 1.0d) {
            throw new IllegalArgumentException("jitterPercent must be between 0.0 and 1.0");
        }
        this.backoff = backoff;
        this.jitterPercent = jitterPercent;
        this.random = new Random();
    }

    @Override
    public long getDelayMillis(int retries) {
        return (long) (jitter() * backoff.getDelayMillis(retries));
    }

    double jitter() {
        double minJitter = 1.0d - jitterPercent;
        return minJitter + (((1.0d + jitterPercent) - minJitter) * random.nextDouble());
    }
}

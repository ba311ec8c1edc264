/*
 * Runs a background thread with its own Looper and posts or removes work on its Handler. The
 * constructor starts the thread, run creates the Handler before releasing a one-shot latch, and
 * each public method waits on that latch first; failures, including interruption while waiting,
 * are only logged.
 */
package me.garlenex.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class DispatchQueue extends Thread {
    private volatile Handler handler = null;
    private final CountDownLatch syncLatch = new CountDownLatch(1);

    public DispatchQueue(final String threadName) {
        setName(threadName);
        start();
    }

    public void cancelRunnable(final Runnable runnable) {
        try {
            syncLatch.await();
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            Logger.logException("DispatchQueue",e);
        }

    }

    public void postRunnable(final Runnable runnable) {
        postRunnable(runnable, 0);
    }

    private void postRunnable(final Runnable runnable, final long delay) {
        try {
            syncLatch.await();
            if (delay <= 0) {
                handler.post(runnable);
            } else {
                handler.postDelayed(runnable, delay);
            }
        } catch (Exception e) {
            Logger.logException("DispatchQueue",e);
        }
    }

    public void cleanupQueue() {
        try {
            syncLatch.await();
            // A null token removes every pending callback and message on this Handler.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Logger.logException("DispatchQueue",e);
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        syncLatch.countDown();
        // Blocks here, processing queued messages for the thread's lifetime.
        Looper.loop();
    }
}

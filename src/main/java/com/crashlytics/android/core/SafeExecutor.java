/*
 * Wraps an ExecutorService so that task exceptions and rejected submissions are logged and turned
 * into null results rather than thrown. submitAndWait blocks for the result, capping the wait at
 * four seconds on the Android main thread. submitRunnable and submitCallable return a Future, or
 * null when the executor rejects the task.
 */
package com.crashlytics.android.core;

import android.os.Looper;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

class SafeExecutor {
	private final ExecutorService executor;

	public SafeExecutor(ExecutorService executor) {
		this.executor = executor;
	}

	<T> T submitAndWait(Callable<T> task) {
		// Compares the current thread's looper with the main looper. On the main thread, a timeout
		// or other failure is caught below and yields null.
		boolean isMain = Looper.getMainLooper() == Looper.myLooper();
		T result = null;

		try {
			Future<T> future = executor.submit(task);
			if(isMain) {
				result = future.get(4, TimeUnit.SECONDS);
			} else {
				result = future.get();
			}
		} catch (RejectedExecutionException rejectedException) {
			Fabric.getLogger().d("CrashlyticsCore", "Executor is shut down because we're handling a fatal crash.");
		} catch (Exception e) {
			Fabric.getLogger().e("CrashlyticsCore", "Failed to execute task.", e);
		}

		return result;
	}

	Future<?> submitRunnable(final Runnable runnable) {
		Future<?> result = null;
		try {
			// Because the runnable is wrapped, a task exception is logged instead of being stored
			// in the Future, so get() on the result completes normally.
			result = executor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						runnable.run();
					} catch (Exception e) {
						Fabric.getLogger().e("CrashlyticsCore", "Failed to execute task.", e);
					}
				}
			});
		} catch (RejectedExecutionException rejectedException) {
			Fabric.getLogger().d("CrashlyticsCore", "Executor is shut down because we're handling a fatal crash.");
		}

		return result;
	}

	<T> Future<T> submitCallable(final Callable<T> callable) {
		Future<T> result = null;
		try {
			result = executor.submit(new Callable<T>() {
				@Override
				public T call() {
					// A failing callable makes the returned Future yield null instead of an
					// ExecutionException.
					T res = null;
					try {
						res = callable.call();
					} catch (Exception e) {
						Fabric.getLogger().e("CrashlyticsCore", "Failed to execute task.", e);
					}

					return res;
				}
			});
		} catch (RejectedExecutionException rejectedException) {
			Fabric.getLogger().d("CrashlyticsCore", "Executor is shut down because we're handling a fatal crash.");
		}

		return result;
	}
}

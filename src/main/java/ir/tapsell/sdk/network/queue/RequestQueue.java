/*
 * Keeps a list of outgoing requests saved in an app-private file and sends them one at a time on a
 * background thread. Sending starts from the end of the list. A request is removed when it
 * succeeds, gets HTTP 500 or gets code -1. A 401 response causes one reauthorization and a single
 * resend. A malformed URL drops the request. Any other failure moves the request to the front of
 * the list and pauses the worker for 60 seconds. Every change to the list is written back to the
 * file, and an empty list deletes the file.
 */
package ir.tapsell.sdk.network.queue;

import android.content.Context;

import ir.tapsell.sdk.logging.Logger;
import ir.tapsell.sdk.storage.FileStorage;
import ir.tapsell.sdk.network.remote.RemoteFunction;
import ir.tapsell.sdk.network.remote.RemoteRequester;
import ir.tapsell.sdk.network.remote.RemoteResponse;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

public class RequestQueue {

	/**
	 * Each call on the synchronized list is atomic by itself, but read-then-remove sequences need
	 * this lock so that nothing changes the list between the two steps.
	 */
	private static final Object lock = new Object();
	/**
	 * Resolved on first use by saveRequests or loadRequests and reused afterwards.
	 */
	private static File queueFile = null;


	private static RequestQueue instance = null;

	/**
	 * Set when a worker thread starts and cleared when the list drains, so a new enqueue does not
	 * start a second worker while one runs.
	 */
	private boolean processing = false;
	private ExecutorService executor;
	/**
	 * The last element is sent next. New requests are appended at the end, and failed ones are
	 * moved to index 0.
	 */
	private static List<QueuedRequest> requests;

	/**
	 * A single permit makes this a mutex for first creation. The second null check under the
	 * permit keeps two threads that both saw null from building two instances.
	 */
	private static final Semaphore semaphore = new Semaphore(1);

	public static RequestQueue getInstance(Context context) {
		if (instance == null) {
			try {
				semaphore.acquire();
			} catch (InterruptedException e) {
				Logger.logException(e);
			}
			if (instance == null) {
				instance = new RequestQueue(context);
			}
			semaphore.release();
		}
		return instance;
	}

	/**
	 * Persisted requests are loaded before processing starts, so requests saved by an earlier run
	 * are sent straight away.
	 */
	private RequestQueue(Context context) {
		executor = Executors.newSingleThreadExecutor();
		loadRequests(context);
		startProcessing(context);
	}

	private static File getQueueFile(Context context) {
		File dir = context.getDir("Requests", Context.MODE_PRIVATE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "QueuedRequests.sr");
	}

	/**
	 * The list is written while holding the lock, so no add or remove can interleave with the
	 * write. Because an empty list deletes the file, a missing file later loads as an empty queue.
	 */
	private synchronized void saveRequests(final Context context) throws Throwable {
		if (queueFile == null) {
			queueFile = getQueueFile(context);
		}
		synchronized (lock) {
			if(requests == null){
				requests = Collections.synchronizedList(new ArrayList<QueuedRequest>());
			}
			if (requests.size() == 0) {
				queueFile.delete();
			} else {
				FileStorage.write(context, queueFile, requests);
			}
		}
	}

	/**
	 * Starts at most one worker. The worker submits one send task per turn to the single-thread
	 * executor and blocks on its result. A false result makes it sleep for 60 seconds before the
	 * next turn.
	 */
	private void startProcessing(final Context context) {
		if (requests != null) {
			//ok
		} else {
			loadRequests(context);
		}
		if (processing) {
			//ok, is started
		} else {
			processing = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Example: with [A, B], B is sent first. If B fails it becomes [B, A], and
					// after the pause A is tried.
					while (requests.size() > 0) {
						try {
							Future<Boolean> future = executor.submit(new Callable<Boolean>() {
								public Boolean call() {
									try {
										if (requests == null || requests.size() == 0) {
											return true; //finish
										} else {
											QueuedRequest request = null;
											synchronized (lock) {
												if(requests != null && requests.size() > 0){
													// The request stays in the list while it is being
													// sent, so it remains in the saved file until the
													// outcome is known.
													request = requests.get(requests.size() - 1);
												}else{
													request = null;
												}
											}
											if (request != null) {
												RemoteResponse response = RemoteRequester.send(context, request);
												// The second response replaces the first, so the
												// retry's result decides what happens to the
												// request.
												if (response != null && response.getCode() != null && response.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {//authorization error
													RemoteFunction.getInstance().reauthorize(context);
													response = RemoteRequester.send(context, request);
												}
												// Success, HTTP 500 and code -1 all end the request
												// with no retry. Returning true lets the next
												// request go out without a pause.
												if (response != null && (response.isSuccessful() || (response.getCode() != null && (response.getCode() == HttpURLConnection.HTTP_INTERNAL_ERROR || response.getCode() == -1)))) {
													synchronized (lock) {
														requests.remove(request);
													}
													try {
														saveRequests(context);
													} catch (Throwable t) {
														Logger.logException(t);
													}
													return true;//continue live
												} else {
													// This request is dropped because its URL cannot
													// succeed on a retry, but the task still returns
													// false, so the worker pauses.
													if (response != null && response.getException() != null && response.getException() instanceof MalformedURLException) {
														//MalformedURLException happend, drop request
														synchronized (lock) {
															requests.remove(request);
														}
													} else {
														//keep that request for a later retry
														synchronized (lock) {
															// Moving the request to index 0 means every other
															// queued request is tried before it comes up again.
															requests.remove(request);
															requests.add(0, request);
														}
													}
													try {
														saveRequests(context);
													} catch (Throwable t) {
														Logger.logException(t);
													}
													return false; // end session
												}
											} else {
												// Another thread emptied the list between the size
												// check and the lookup.
												return false; // end session
											}
										}
									} catch (Throwable ex) {
										Logger.logException(ex);
										return false; //end session
									}
								}
							});


							if (!future.get()) {

								try {
									Thread.sleep(60000);
								} catch (Throwable t) {
									Logger.logException(t);
								}

							} else {
								//not sleep
							}
						} catch (Throwable ex) {
							Logger.logException(ex);
						}
					}
					// Cleared only after the list is empty, so the next enqueue starts a fresh
					// worker.
					processing = false;
				}
			}).start();
		}
	}

	/**
	 * Appends the request at the end, which makes it the next one sent, then saves the list.
	 * startProcessing is called even when the request or context is null.
	 */
	public void enqueue(final Context context, final QueuedRequest request) {
		if (request != null && context != null) {
			try {
				synchronized (lock) {
					if (requests == null) {
						try {
							loadRequests(context);
						} catch (Throwable ex) {
							requests = Collections.synchronizedList(new ArrayList<QueuedRequest>());
							Logger.logException(ex);
						}
					}
				}
				synchronized (lock) {
					requests.add(request);
				}
				try {
					saveRequests(context);
				} catch (Throwable t) {
					Logger.logException(t);
				}
			} catch (Throwable ex) {
				Logger.logException(ex);
			}
		}

		startProcessing(context);
	}

	/**
	 * Replaces the in-memory list with the file's contents in their saved order. A missing or
	 * unreadable file yields an empty list, because read errors are swallowed.
	 */
	public synchronized void loadRequests(Context context) {
		if (queueFile == null) {
			queueFile = getQueueFile(context);
		}
		if (queueFile.getParentFile() != null && !queueFile.getParentFile().exists()) {
			queueFile.getParentFile().mkdirs();
		}
		QueuedRequest[] list = null;
		try {
			list = FileStorage.read(context, queueFile, QueuedRequest[].class);
		} catch (Throwable ex) {
		}
		requests = Collections.synchronizedList(new ArrayList<QueuedRequest>());
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				requests.add(list[i]);
			}
		}
	}


}

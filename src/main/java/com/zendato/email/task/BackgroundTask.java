package com.zendato.email.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A task that runs doInBackground on a worker thread and hands its result to onPostExecute on
 * the main thread, unless it was cancelled. It is registered with its TaskExecutor until it ends.
 * The hooks chain as doInBackground -> runInBackground and onPostExecute -> onSuccess -> onResult,
 * so a subclass overrides whichever one it needs. An exception thrown in the background is thrown
 * again on the main thread.
 */
public abstract class BackgroundTask {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final TaskExecutor executor;
	private volatile boolean cancelled;
	private Future<?> future;

	protected BackgroundTask(TaskExecutor executor) {
		this.executor = executor;
		executor.add(this);
	}

	/** Runs a plain job on the background pool. */
	public static void execute(Runnable job) {
		POOL.execute(job);
	}

	protected Object doInBackground() {
		return runInBackground();
	}

	protected Object runInBackground() {
		return null;
	}

	protected void onPostExecute(Object result) {
		onSuccess(result);
	}

	protected void onSuccess(Object result) {
		onResult(result);
	}

	protected void onResult(Object result) {
	}

	public final BackgroundTask execute(Void... params) {
		return runOn(POOL);
	}

	public final BackgroundTask start(Void... params) {
		return runOn(POOL);
	}

	public final BackgroundTask executeTask(Void... params) {
		return runOn(POOL);
	}

	/** Runs after every task started before it with startSerial. */
	public final BackgroundTask startSerial(Void... params) {
		return runOn(SERIAL);
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final synchronized void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		executor.remove(this);
		if (future != null) {
			future.cancel(mayInterruptIfRunning);
		}
	}

	private synchronized BackgroundTask runOn(ExecutorService service) {
		future = service.submit(new Runnable() {
			@Override
			public void run() {
				final Object result;
				try {
					result = cancelled ? null : doInBackground();
				} catch (final RuntimeException e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							throw new RuntimeException("An error occurred while executing doInBackground()", e);
						}
					});
					return;
				}
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						executor.remove(BackgroundTask.this);
						if (!cancelled) {
							onPostExecute(result);
						}
					}
				});
			}
		});
		return this;
	}
}

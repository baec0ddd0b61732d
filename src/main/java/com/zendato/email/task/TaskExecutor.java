package com.zendato.email.task;

import java.util.ArrayList;

/**
 * Keeps the BackgroundTasks created with it until they finish, so that a screen can cancel all
 * of its running tasks at once.
 */
public class TaskExecutor {

	private final ArrayList<BackgroundTask> tasks = new ArrayList<BackgroundTask>();

	synchronized void add(BackgroundTask task) {
		tasks.add(task);
	}

	synchronized void remove(BackgroundTask task) {
		tasks.remove(task);
	}

	/** Cancels, interrupting them, every task still registered and forgets them. */
	public void cancelAll() {
		ArrayList<BackgroundTask> running;
		synchronized (this) {
			running = new ArrayList<BackgroundTask>(tasks);
			tasks.clear();
		}
		for (BackgroundTask task : running) {
			task.cancel(true);
		}
	}

	public void reset() {
		cancelAll();
	}

	/** The number of tasks still registered: 0 when none is running. */
	public synchronized int getStatus() {
		return tasks.size();
	}

	/** The number of tasks still registered. */
	public synchronized int getTaskCount() {
		return tasks.size();
	}
}

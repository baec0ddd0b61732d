package com.zendato.email.util;

import android.os.Handler;

/**
 * Runs an action on a handler a short time after the last request: each run() replaces a post
 * that is still pending, so a burst of requests runs the action once.
 */
public final class DelayedAction implements Runnable {

	private static final long DELAY_MS = 200L;

	private final String tag;
	private final Runnable action;
	private final Handler handler;

	public DelayedAction(String tag, Runnable action, Handler handler) {
		this.tag = tag;
		this.action = action;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.removeCallbacks(action);
		handler.postDelayed(action, DELAY_MS);
	}

	@Override
	public String toString() {
		return tag;
	}
}

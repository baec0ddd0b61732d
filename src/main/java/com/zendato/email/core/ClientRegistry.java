package com.zendato.email.core;

import android.app.Activity;

import com.zendato.email.framework.ActivityTracker;

/**
 * Tells whether one of the app's screens is open, so new mail can be shown in it.
 */
public final class ClientRegistry {

	private static final ClientRegistry instance = new ClientRegistry();

	private ClientRegistry() {
	}

	public static ClientRegistry getInstance() {
		return instance;
	}

	/** The open screen on top, or null when none is open. */
	public Activity getActiveClient() {
		return ActivityTracker.getInstance().getCurrent();
	}
}

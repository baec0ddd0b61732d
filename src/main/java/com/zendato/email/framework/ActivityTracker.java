package com.zendato.email.framework;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The app's open screens, in the order they were created: each screen registers itself when it
 * is created and unregisters when it is destroyed.
 */
public final class ActivityTracker {

	private static final ActivityTracker instance = new ActivityTracker();

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	private ActivityTracker() {
	}

	public static ActivityTracker getInstance() {
		return instance;
	}

	public synchronized void register(Activity activity) {
		activities.remove(activity);
		activities.add(activity);
	}

	public synchronized void unregister(Activity activity) {
		activities.remove(activity);
	}

	public void add(Activity activity) {
		register(activity);
	}

	public void remove(Activity activity) {
		unregister(activity);
	}

	/** Forgets every screen without closing it. */
	public synchronized void clear() {
		activities.clear();
	}

	/** Closes every tracked screen. */
	public void clearAll() {
		ArrayList<Activity> open;
		synchronized (this) {
			open = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for (Activity activity : open) {
			activity.finish();
		}
	}

	/** Forgets the screens that are finishing. */
	public synchronized void refresh() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
	}

	/** The top screen is closing: it is no longer the top. */
	public synchronized void notifyClosing() {
		if (!activities.isEmpty()) {
			activities.remove(activities.size() - 1);
		}
	}

	public synchronized Activity getTopActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public Activity getCurrent() {
		return getTopActivity();
	}

	/** The screen under the top one, or null. */
	public synchronized Activity getPreviousActivity() {
		return activities.size() < 2 ? null : activities.get(activities.size() - 2);
	}

	public synchronized boolean isActive() {
		return !activities.isEmpty();
	}

	public synchronized int getActivityCount() {
		return activities.size();
	}
}

/*
 * Single shared instance whose only job is to report the open-screen count kept by
 * ActivityTracker.
 */
package com.zendato.email.core;

import com.zendato.email.framework.ActivityTracker;

/**
 * Counts the app's open screens.
 */
public final class CacheManager {

	private static final CacheManager instance = new CacheManager();

	private CacheManager() {
	}

	public static CacheManager getInstance() {
		return instance;
	}

	public int getActivityCount() {
		return ActivityTracker.getInstance().getActivityCount();
	}
}

/*
 * Sets and clears a list screen's pull-to-refresh listener: setRefreshListener stores it, register
 * looks the layout up each time and attaches the listener, and unregister detaches it.
 */
package com.zendato.email;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Connects a list screen's pull-to-refresh view (R.id.swipe_refresh_layout) to its refresh
 * listener between register and unregister.
 */
public final class ListRefreshHelper {

	private final Activity activity;
	private SwipeRefreshLayout.OnRefreshListener listener;

	public ListRefreshHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The new listener takes effect only at the next register call.
	 */
	public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		this.listener = listener;
	}

	public void register() {
		SwipeRefreshLayout layout = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
		// A screen without this layout is left alone, so register and unregister do nothing there.
		if (layout != null) {
			layout.setOnRefreshListener(listener);
		}
	}

	public void unregister() {
		SwipeRefreshLayout layout = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
		if (layout != null) {
			layout.setOnRefreshListener(null);
		}
	}
}

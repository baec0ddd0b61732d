/*
 * Static helpers that look up a view by id and return it cast to whatever view type the caller
 * assigns it to. The findView, findById, findChildById and findChildView methods all delegate to
 * one of the two find methods.
 */
package com.zendato.email.activity.layout;

import android.app.Activity;
import android.view.View;

/**
 * Looks up views by id, typed as the receiving variable.
 */
public final class ViewFinder {

	private ViewFinder() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View parent, int id) {
		// The cast is unchecked, so a wrong target type fails with ClassCastException at the
		// caller's assignment, not here. An id that is not found gives null.
		return (T) parent.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	public static <T extends View> T findView(View parent, int id) {
		return find(parent, id);
	}

	public static <T extends View> T findView(Activity activity, int id) {
		return find(activity, id);
	}

	public static <T extends View> T findById(View parent, int id) {
		return find(parent, id);
	}

	public static <T extends View> T findById(Activity activity, int id) {
		return find(activity, id);
	}

	public static <T extends View> T findChildById(View parent, int id) {
		return find(parent, id);
	}

	public static <T extends View> T findChildView(View parent, int id) {
		return find(parent, id);
	}
}

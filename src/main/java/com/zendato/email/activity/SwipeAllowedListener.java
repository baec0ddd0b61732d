/*
 * Allows swiping any row in both directions, because both checks return true without looking at
 * the view.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.view.swipe.list.ItemActionListener;

final class SwipeAllowedListener implements ItemActionListener {

	final MailMessageQueryListFragment fragment;

	SwipeAllowedListener(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	@Override
	public boolean canSwipeLeft(View view) {
		return true;
	}

	@Override
	public boolean canSwipeRight(View view) {
		return true;
	}
}

/*
 * Posted after a delay by the message listener; when run, it re-sends the fragment's
 * selectedItemId and all item ids to the callbacks, if any are attached.
 */
package com.zendato.email.activity;

final class DelayedSelectRunnable implements Runnable {
	final QueryListMessageListener handler;

	DelayedSelectRunnable(QueryListMessageListener messageListHandler) {
		// Assign the value as the package-scoped variable
		this.handler = messageListHandler;
	}

	@Override
	public void run() {
		if (handler.fragment.callbacks != null) {
			handler.fragment.callbacks.onItemSelected(handler.fragment, handler.fragment.selectedItemId, handler.fragment.getItemIds());
		}
	}
}

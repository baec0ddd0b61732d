/*
 * Runnable that dismisses the address popup reached through the given click listener.
 */
package com.zendato.email.view;

final class DismissRunnable implements Runnable {
	
	final AddressItemClickListener parent;

	DismissRunnable(final AddressItemClickListener addressItemClickListener) {
		parent = addressItemClickListener;
	}
	
	public final void run() {
		parent.popup.dismiss();
	}
	
}

package com.zendato.email.mail;

/**
 * Callback that receives each SyncItem as it is handled.
 */
public interface SyncItemCallback {
	
	public void onSyncItem(final SyncItem item);
}

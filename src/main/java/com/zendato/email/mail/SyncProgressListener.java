/*
 * Receives status codes, and progress given as current out of max.
 */
package com.zendato.email.mail;

public interface SyncProgressListener {
	public void onStatus(final int status);
	public void onProgress(final long maxProgress, final long currentProgress);
}

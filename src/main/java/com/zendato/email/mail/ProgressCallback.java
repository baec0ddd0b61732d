/*
 * Receives current out of max progress and decides whether each RemoteMessage is allowed.
 */
package com.zendato.email.mail;

/**
 * ProgressCallback
 */
public interface ProgressCallback {
	
	public void onProgress(final int max, final int current);
	public boolean isMessageAllowed(final RemoteMessage message);
}

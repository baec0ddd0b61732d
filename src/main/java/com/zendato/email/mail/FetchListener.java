package com.zendato.email.mail;

/**
 * Told of every message once a fetch has filled it.
 */
public interface FetchListener {
	public void onMessageFetched(RemoteMessage message);
}

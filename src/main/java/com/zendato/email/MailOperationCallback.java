package com.zendato.email;

/**
 * Receives the result of the access check that ConnectionChecker runs.
 */
public interface MailOperationCallback {
	boolean isFinishing();

	void onAllow(int reason);

	void onDontAllow(int reason);

	void onApplicationError(int errorCode);
}

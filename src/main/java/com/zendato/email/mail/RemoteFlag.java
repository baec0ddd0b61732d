package com.zendato.email.mail;

/**
 * The server-side message flags the client reads and writes.
 */
public enum RemoteFlag {
	DELETED,
	SEEN,
	ANSWERED,
	FLAGGED
}

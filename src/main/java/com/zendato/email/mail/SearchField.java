package com.zendato.email.mail;

/**
 * Where a server search looks for its text.
 */
public enum SearchField {
	ALL,
	FROM,
	TO,
	SUBJECT
}

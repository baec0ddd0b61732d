package com.zendato.email.core;

/**
 * The mail screens' shared manager; one instance for the process.
 */
public final class MailManager {

	private static final MailManager instance = new MailManager();

	private MailManager() {
	}

	public static MailManager getInstance() {
		return instance;
	}
}

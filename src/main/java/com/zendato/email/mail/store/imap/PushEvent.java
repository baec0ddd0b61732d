package com.zendato.email.mail.store.imap;

/**
 * What an IDLE connection saw: new messages in its folder, or that IDLE stopped for good.
 */
public final class PushEvent {

	public static final int NEW_MESSAGES = 1;
	public static final int STOPPED = 2;

	public final int type;
	public final long mailboxId;

	public PushEvent(final int type, final long mailboxId) {
		this.type = type;
		this.mailboxId = mailboxId;
	}
}

/*
 * Deferred task posted from MessageListListener.onMessageGroupSelected; it shows the last update
 * for the stored id, with the flag false, once the handler runs it.
 */
package com.zendato.email.activity;

final class MessageListRunnable implements Runnable {
    final MessageListListener owner;
    private final long mailboxId;

  MessageListRunnable(MessageListListener messagelistlistener, long l) {
  	owner = messagelistlistener;
      mailboxId = l;
  }

	@Override
	public final void run() {
		owner.activity.showLastUpdate(mailboxId, false);
	}
}

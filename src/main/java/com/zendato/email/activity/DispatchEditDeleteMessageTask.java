/*
 * Deletes one message in the background, then removes its local copy and reports the message id to
 * the listener. doInBackground loads the record and chooses among deleteMessageComplete (operation
 * 1 or folderType 2), deleteNeverPolicyMessage (a never-policy account with operation 2) and
 * deleteMessage. It returns the record for onPostExecute. A missing message or a missing account
 * yields null, so no local delete or callback happens.
 */
package com.zendato.email.activity;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

final class DispatchEditDeleteMessageTask extends BackgroundTask {

	final MailMessageViewFragment fragment;
	private final long messageId;
	private final int operation;
	private ResultCallback listener = null;

	public DispatchEditDeleteMessageTask(MailMessageViewFragment mailMessageViewFragment, TaskExecutor taskExecutor, long l,
			int i, ResultCallback messagelistcallback) {
		super(taskExecutor);
		fragment = mailMessageViewFragment;
		messageId = l;
		operation = i;
		listener = messagelistcallback;
	}

	@Override
	protected final Object doInBackground() {
		MessageRecord messagerecord = MessageRecord.load(messageId);
		if (messagerecord != null) {
			if (operation == 1 || fragment.folderType == 2) {
				fragment.mailingController.deleteMessageComplete(messagerecord.accountKey, messagerecord.id);
				return messagerecord;
			}
			EmailContent.Account account = EmailContent.Account.restore(messagerecord.accountKey);
			// Returns null rather than the record, so onPostExecute skips the local delete and the
			// callback.
			if (account == null)
				return null;
			if (account.usesNeverPolicy())
				if (operation == 2)
					fragment.mailingController.deleteNeverPolicyMessage(account, messagerecord);
				else
					fragment.mailingController.deleteMessage(messagerecord.accountKey, messagerecord.id);
			else
				fragment.mailingController.deleteMessage(messagerecord.accountKey, messagerecord.id);
		}
		return messagerecord;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		MessageRecord messagerecord;
		messagerecord = (MessageRecord) obj;
		if (messagerecord != null)
			try {
				// The listener is told only after deleteLocal returns; if deleteLocal throws,
				// onResult is not called.
				MailingController.deleteLocal(messagerecord.accountKey, messagerecord.mailboxKey, fragment.folderType,
						messagerecord.id);
				if (listener != null)
					listener.onResult(messageId);
			} catch (Exception exception) {
				// The exception is logged only when debug logging is enabled, and otherwise it is
				// dropped.
				if (DebugLog.enabled) {
					String s = (new StringBuilder("DispatchEditDeleteMessage.onSuccess - Exception=[")).append(exception.getMessage())
							.append("]").toString();
					DebugLog.error("MailMessageViewFragment", s, exception);
					return;
				}
			}
	}

}

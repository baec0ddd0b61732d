/*
 * Runs the shared attachment download for a caller that passed its own ProgressListener, instead
 * of the operator's folder listener, and reports the result only to that listener.
 */
package com.zendato.email.mail;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.ProgressListener;
import com.zendato.email.mailing.TimedCommand;

/////////////////////////////////////////////////////////////////////////
// DownloadAttachmentAsyncTask
/////////////////////////////////////////////////////////////////////////
/**
 * Downloads one attachment for a caller that waits on it, reporting to the caller's progress
 * listener.
 */
final class DownloadAttachmentAsyncTask extends TimedCommand {

	private final long             attachmentId;
	private final long             messageId;
	private final ProgressListener listener;
	private final long             accountId;
	private final long             mailboxId;

	final MessageOperator owner;
	DownloadAttachmentAsyncTask(final MessageOperator _owner, final long priority, final long _attachmentId, final long _messageId,
				final ProgressListener _listener, final long _accountId, final long _mailboxId) {
		super(5, priority);

		this.owner        = _owner;
		this.attachmentId = _attachmentId;
		this.messageId    = _messageId;
		this.listener     = _listener;
		this.accountId    = _accountId;
		this.mailboxId    = _mailboxId;
	}

	@Override
	public final void execute() {
		try {
			long size = DownloadAttachmentTask.download(owner, accountId, mailboxId, messageId, attachmentId);
			// No progress is reported during the download. On success, one progress call passes
			// the file size as both done and total (for example 2048 of 2048), followed by
			// onComplete.
			if (listener != null) {
				listener.onProgress(accountId, messageId, size, size);
				listener.onComplete(accountId, messageId);
			}
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "loadAttachmentAsync - Exception=[" + e.getMessage() + "]", e);
			// Any failure reaches the listener as the exception message through onError; with a
			// null listener the result is only logged.
			if (listener != null)
				listener.onError(accountId, messageId, e.getMessage());
		}
	}
}

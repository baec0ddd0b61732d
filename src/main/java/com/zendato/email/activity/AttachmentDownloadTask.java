/*
 * Starts a background load of one inline image attachment. doInBackground records the attachment
 * id in the fragment's inlineImageUrls, then passes the ids to the mailing controller along with
 * the fragment's mail listener. onSuccess does nothing.
 */
package com.zendato.email.activity;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

final class AttachmentDownloadTask extends BackgroundTask {

	private long accountId = -1;
	private long messageId = -1;
	private long mailboxId = -1;
	private long attachmentId = -1;

	final MailMessageViewFragment fragment;

    public AttachmentDownloadTask(final MailMessageViewFragment fragment, final TaskExecutor executor, final long _accountId, final long _messageId, final long _mailboxId, final long _attachmentId) {
    	super(executor);
    	this.fragment = fragment;
		accountId = _accountId;
		messageId = _messageId;
		mailboxId = _mailboxId;
		attachmentId = _attachmentId;
	}

	@Override
	protected final Object doInBackground() {
	    // The id is added before the load is requested, so ShowBodyRunnable keeps the progress
	    // shown while this image is pending.
	    fragment.inlineImageUrls.add(attachmentId);
	    fragment.mailingController.loadAttachmentAsync(accountId, mailboxId, messageId, attachmentId, fragment.mailListener);
		return false;
	}

	@Override
	protected final void onSuccess(final Object result) {
	}

}

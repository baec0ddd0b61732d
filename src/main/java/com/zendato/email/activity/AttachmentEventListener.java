/*
 * Reacts to download events for attachments of the message in a MailMessageViewFragment, finding
 * each row's AttachmentInfo by attachment id. Start and progress events only move the row's
 * progress display. A finished download loads the next attachment in the fragment's pending queue,
 * or, once that queue is empty and the themed dialog is showing, cancels the dialog and opens a
 * forward compose screen. An error empties the queue, cancels that dialog and resets the row.
 */
package com.zendato.email.activity;

import android.text.TextUtils;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.mailing.AttachmentListener;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mail.mime.MimeTypeChecker;
import com.zendato.email.provider.EmailContent;

final class AttachmentEventListener implements AttachmentListener {

	final MailMessageViewFragment fragment;

	AttachmentEventListener(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAttachmentStart(long accountId, long messageId, long attachmentId) {
		AttachmentInfo attachmentTag = fragment.findAttachmentInfo(attachmentId);
		if (attachmentTag != null) {
			attachmentTag.showProgress(0L);
		}
	}

	@Override
	public final void onAttachmentProgress(long accountId, long messageId, long attachmentId, long progress, long max) {
		AttachmentInfo attachmentTag = fragment.findAttachmentInfo(attachmentId);
		if (attachmentTag != null) {
			// Progress for a row already marked downloaded is ignored; any other progress clears
			// pending.
			if (!attachmentTag.downloaded) {
				attachmentTag.pending = false;
				attachmentTag.showProgress(progress);
			}
		}
	}

	@Override
	public final void onAttachmentDownload(long accountId, long messageId, long attachmentId, int result) {
		if (DebugLog.enabled) {
			DebugLog.debug("MailMessageViewFragment", "onAttachMessageFinish - Event Finish, messageId=[" + messageId + "], attachmentId=[" + attachmentId + "]");
		}
		// Each finished download polls one queued attachment and asks the controller to load it,
		// so a queue of three takes three more rounds; the forward screen opens only on a round
		// that finds the queue already empty.
		if(!fragment.pendingQueue.isEmpty()) {
			EmailContent.Attachment attachment = (EmailContent.Attachment) fragment.pendingQueue.poll();
			if(attachment != null) {
				fragment.mailingController.loadAttachment(fragment.message.accountId, fragment.message.mailboxId, attachment.messageKey, attachment.getId(), result);
			}

		}
		else if(fragment.themedDialog != null && fragment.themedDialog.isShowing()) {
			fragment.themedDialog.cancel();
			MailMessageCompose.startForward(fragment.activity, fragment.message.accountId, fragment.message.id, true);
			fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
		}
		AttachmentInfo attachmentTag = fragment.findAttachmentInfo(attachmentId);
		if (attachmentTag != null) {
			doAfterAttachment(attachmentId, attachmentTag);
		}
	}

	@Override
	public final void onAttachmentError(long accountId, long messageId, long attachmentId, String errMessage) {
		if (DebugLog.enabled) {
			DebugLog.debug("MailMessageViewFragment", "onAttachMessageFinish - Event Error, messageId=[" + messageId + "], attachmentId=[" + attachmentId + "], errMessage=["+errMessage+"]");
		}
		// Clearing the queue stops the remaining chained loads, and cancelling the dialog keeps
		// the forward screen from opening later.
		fragment.pendingQueue.clear();
		if(fragment.themedDialog != null && fragment.themedDialog.isShowing()) {
			fragment.themedDialog.cancel();
		}
		AttachmentInfo attachmentTag = fragment.findAttachmentInfo(attachmentId);
		if (attachmentTag != null) {
			attachmentTag.downloaded = false;
			attachmentTag.pending = true;
			attachmentTag.setLoading(false);
			fragment.messageActions.showDownloadError(attachmentTag.fileName);
		}
	}

	/**
	 * Inline images go straight to the fragment; other rows read the stored attachment record and
	 * are marked downloaded only when it has a non-empty content URI.
	 */
	private void doAfterAttachment(long attachmentId, AttachmentInfo attachmentTag) {
		if (MailMessageViewFragment.isInlineImageInfo(attachmentTag)) {
			fragment.loadInlineImage(attachmentTag);
		} else {
			String contentUri = EmailContent.Attachment.restoreWithId(attachmentId).contentUri;
			if (!TextUtils.isEmpty(contentUri)) {
				attachmentTag.downloaded = true;
				int loadState = fragment.attachmentCache.getState(contentUri);
				attachmentTag.loadState = loadState;
				attachmentTag.contentUri = contentUri;
				// An image that came as a regular attachment is moved into the inline display;
				// failures here are only logged.
				if (MimeTypeChecker.matches(attachmentTag.contentType, InoMail.IMAGE_TYPE)) {
					try {
						fragment.removeAttachmentView(attachmentTag);
						fragment.loadInlineImage(attachmentTag);
					} catch(Exception e) {
						if (DebugLog.enabled) {
							DebugLog.error("MailMessageViewFragment", "onAttachMessageFinish - Exception = "+e.getMessage(), e);
						}
					}
				}
			}
			// Runs whether or not a content URI was found, so a non-inline row never stays
			// loading.
			attachmentTag.setLoading(false);
		}
	}

}

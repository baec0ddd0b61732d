/*
 * Loads a stored message and its account off the UI thread, then fills the compose screen with
 * them. doInBackground hands off to loadMessage, which reads the record and its bodies. For
 * edit-draft, forward, reply and reply-all actions it also reads the quoted parts and writes
 * quotedBody, draftMessage, quoteMessage and the draft flags straight onto the shared
 * MailMessageCompose. onPostExecute reads those fields back on the UI thread, so they must be set
 * before it runs. A pair of nulls signals failure and leads to an error dialog that closes the
 * compose screen.
 */
package com.zendato.email.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import java.util.regex.Matcher;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mail.mime.MimeTypeChecker;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MessageBodyStore;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.OnDialogButtonListener;

final class LoadMessageTask extends AsyncTask<Long, Void, Object[]> {
	final MailMessageCompose compose;
	
	LoadMessageTask(final MailMessageCompose compose) {
		this.compose = compose;
	}

	@Override
	protected final Object[] doInBackground(final Long... params) {
		return this.loadMessage(params);
	}

	@Override
	protected final void onPostExecute(final Object[] result) {
		// Whenever loadMessage returns, it returns a two-element array, so this check only guards
		// against a null result.
		if (null != result) {
			final MessageRecord messageRecord = (MessageRecord)result[0];
			final EmailContent.Account account = (EmailContent.Account)result[1];

			// Both are null when no record exists or when loading threw a RuntimeException. A
			// record with a null account still takes the success branch.
			if (null == messageRecord && null == account) {
				// LoadErrorListener closes the compose screen once the user answers this dialog.
				final OnDialogButtonListener listener = new LoadErrorListener(this);
				final int messageId = R.string.error_loading_message_body;

				final Dialog dialog = DialogFactory.createMessageDialog(this.compose, messageId, 0xFF000000L, listener);
				dialog.show();
			} else {
				// Hide the signature views when the draft asks for it
				if (this.compose.hideSignature) {
					this.compose.signatureLayout.setVisibility(View.GONE);
					this.compose.signatureWebView.setVisibility(View.GONE);
					MailMessageCompose.clearSignatureText(this.compose);
				}
				
				// Re-add the attachments of the loaded message
				if (this.compose.forwardAttachments) {
					// Attachments are looked up by the loaded record's id. A null array means
					// there is nothing to re-add.
					final EmailContent.Attachment[] messageAttachments = EmailContent.Attachment.restoreWithMessageId(messageRecord.id);
					if (null != messageAttachments) {
						for (EmailContent.Attachment attachment : messageAttachments) {
							// An attachment goes in with true if flag bit 2 is already set, or if
							// it has a content URI and a MIME type in ATTACHMENT_MIME_TYPES (bit 2
							// is set first). Every other attachment goes in with false.
							if ((attachment.flags & 2) != 0) {
								MailMessageCompose.attachFile(this.compose, attachment, true);
							} else if (attachment.contentUri != null && MimeTypeChecker.matches(attachment.mimeType, InoMail.ATTACHMENT_MIME_TYPES)) {
								attachment.flags |= 2;
								MailMessageCompose.attachFile(this.compose, attachment, true);
							} else {
								MailMessageCompose.attachFile(this.compose, attachment, false);
							}
						}
					}
				}
				
				// Bind the loaded message unless the fields were already filled
				if (!this.compose.settingsLoaded) {
					// quotedBody was set by loadMessage only for the edit draft, forward,
					// reply and reply all actions.
					MailMessageCompose.setupFromMessage(this.compose, messageRecord, account, this.compose.quotedBody);
					MailMessageCompose.markSettingsLoaded(this.compose);
				}

				// This runs on every successful load, even when the settings were already loaded
				// and binding was skipped.
				MailMessageCompose.markMessageLoaded(this.compose);
			}
		}
	}
	
	/**
	 * Runs on the background thread and reads only messageIds[0]. An empty array throws
	 * ArrayIndexOutOfBoundsException, which is a RuntimeException, so it also ends in {null,
	 * null}.
	 */
	private Object[] loadMessage(final Long... messageIds) {
		Object[] result = null;

		try {
			final MessageRecord messageRecord = MessageRecord.restoreWithId(messageIds[0]);
			if (null == messageRecord) {
				result = new Object[] {null, null};
			} else {
				// The account may be null and is returned as is. onPostExecute then still binds
				// the message.
				final EmailContent.Account account = EmailContent.Account.restoreWithId(messageRecord.accountKey);

				// Load storage
				messageRecord.html = MessageBodyStore.restoreHtmlContent(messageRecord.id);
				// Both bodies are read for every action, before the action is checked.
				messageRecord.text = MessageBodyStore.restoreTextContent(messageRecord.id);
				// For any other action, the reply, quote and intro fields are cleared and
				// quotedBody is left as it was.
				if ( ! "com.zendato.email.intent.action.EDIT_DRAFT".equals(this.compose.action)
						&& ! "com.zendato.email.intent.action.FORWARD".equals(this.compose.action)
						&& ! "com.zendato.email.intent.action.REPLY".equals(this.compose.action)
						&& ! "com.zendato.email.intent.action.REPLY_ALL".equals(this.compose.action)) {
					if (DebugLog.ENABLED) {
						final StringBuffer logMessage = new StringBuffer();
						logMessage.append("LoadMessageTask.doInBackground - ");
						logMessage.append("[");
						logMessage.append(this.compose.action);
						logMessage.append("] ");
						logMessage.append("Mail Fields Is NULL");
						logMessage.append(", messageId=[");
						logMessage.append(messageIds[0]);
						logMessage.append("]");
						
						DebugLog.trace();
					}
					
					messageRecord.htmlReply = null;
					messageRecord.textReply = null;
					messageRecord.introText = null;
				} else {
					if (DebugLog.ENABLED) {
						final StringBuffer logMessage = new StringBuffer();
						logMessage.append("LoadMessageTask.doInBackground - ");
						logMessage.append("[");
						logMessage.append(this.compose.action);
						logMessage.append("] ");
						logMessage.append("restore Mail Fields");
						logMessage.append(", messageId=[");
						logMessage.append(messageIds[0]);
						logMessage.append("]");
						
						DebugLog.trace();
					}
					
					messageRecord.htmlReply = MessageBodyStore.restoreHtmlReply(messageRecord.id);
					messageRecord.textReply = MessageBodyStore.restoreTextReply(messageRecord.id);
					messageRecord.introText = MessageBodyStore.restoreIntroText(messageRecord.id);
					// The source message key is restored only for the four listed actions.
					messageRecord.sourceKey = MessageBodyStore.restoreSourceMessageKey(messageRecord.id);
					
					
					String refText;
					if ("com.zendato.email.intent.action.EDIT_DRAFT".equals(this.compose.action)) {
						// EditDraft : start with an empty body
						refText = "";
					} else {
						// Otherwise: start with the body of the loaded message
						refText = MailMessageCompose.buildHtmlBody(this.compose, messageRecord.text, messageRecord.html);
					}

					// Add the quoted reply HTML content to the body
					if (messageRecord.textReply != null || messageRecord.htmlReply != null) {
						// The quote is turned into HTML by the same buildHtmlBody call as the main
						// body.
						final String quotedText = MailMessageCompose.buildHtmlBody(this.compose, messageRecord.textReply, messageRecord.htmlReply);
						if (!TextUtils.isEmpty(quotedText)) {
							final String introText = messageRecord.introText;
							// The intro is HTML-escaped, and newlinePattern matches become <br>.
							// For example, "a < b" becomes "a &lt; b". With no intro, a single
							// <br> separates body and quote.
							String quoteTitle = "<br>"; // default
							if (!TextUtils.isEmpty(introText)) {
								final String encodedIntroText = TextUtils.htmlEncode(introText);
								final Matcher newLineReplace = MailMessageCompose.newlinePattern.matcher(encodedIntroText);
								quoteTitle = newLineReplace.replaceAll("<br>");
							}
							
							final StringBuffer stringBuffer = new StringBuffer();
							stringBuffer.append(refText);
							stringBuffer.append(quoteTitle);
							stringBuffer.append(quotedText);
							// For EDIT_DRAFT the body part is empty, so the result is just the
							// title followed by the quote. For forward and reply it is the loaded
							// body, then the title, then the quote.
							refText = stringBuffer.toString();
						}
					}
					
					// Written from the background thread. onPostExecute later passes it to
					// setupFromMessage.
					this.compose.quotedBody = refText;
				}
				
				// Handle the various intents that set unique fields:
				if ("com.zendato.email.intent.action.EDIT_DRAFT".equals(this.compose.action) || "com.zendato.email.intent.action.FORWARD".equals(this.compose.action)) {
					// Flag bits of the stored draft map to compose state: 0x800000 smartSend,
					// 0x100000 hideSignature, 0x200000 requestReadReceipt, 0x400000
					// requestDeliveryReceipt.
					if ("com.zendato.email.intent.action.EDIT_DRAFT".equals(this.compose.action)) {
						this.compose.draftMessage = messageRecord;
						// Taking forwardAttachments from the stored draft makes onPostExecute
						// re-add the draft's attachments.
						this.compose.forwardAttachments = messageRecord.isAttachment;
						this.compose.smartSend = (messageRecord.flags & 0x800000) != 0;
						this.compose.hideSignature = (messageRecord.flags & 0x100000) != 0;
						this.compose.requestReadReceipt = (messageRecord.flags & 0x200000) != 0;
						this.compose.requestDeliveryReceipt = (messageRecord.flags & 0x400000) != 0;
					} else if (("com.zendato.email.intent.action.FORWARD".equals(this.compose.action))) {
						// For forward, the loaded record becomes the message being quoted rather
						// than the draft.
						this.compose.quoteMessage = messageRecord;
					}
				} else if ("com.zendato.email.intent.action.REPLY".equals(this.compose.action) || "com.zendato.email.intent.action.REPLY_ALL".equals(this.compose.action)) {
					this.compose.quoteMessage = messageRecord;
				} else {
					if (DebugLog.ENABLED) {
						// Other actions still return the record and account; only the quote and
						// action-specific fields are skipped.
						DebugLog.warn("MailMessageCompose", "LoadMessageTask.doInBackground - UnExpected EXTRA_MESSAGE_ID");
					}
				}
				
				result = new Object[] {messageRecord, account};
			}
		} catch (final RuntimeException re) {
			if (DebugLog.ENABLED) {
				DebugLog.error("MailMessageCompose", "LoadMessageTask.doInBackground - Exception=[" + re.getMessage() + "]", re);
			}
			result = new Object[] {null, null};
		}
		return result;
	}
}

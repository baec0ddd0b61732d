/*
 * Saves the composed message as a draft record, then either sends it or, for non-POP3 accounts,
 * uploads it as a draft. The constructor runs on the caller's thread: it shows a progress dialog
 * and copies the subject, bodies and attachments from the compose screen, and the background step
 * reads these copies. saveComposeToSend writes the record, body and attachments, then returns a
 * ComposeFontState whose fontSize acts as a status code and whose fontFace carries an error
 * report. onPostExecute turns that code into a delayed done runnable, or into an error dialog that
 * can send the report through SendErrorListener.
 */
package com.zendato.email.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MessageBodyStore;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.util.HtmlText;
import com.zendato.email.view.DialogFactory;

final class SaveComposeToSendTask extends AsyncTask<Boolean, Void, ComposeFontState> {
	
	/**
	 * Async task for actually sending or saving a message
	 */
	private boolean sendMode = false;
	/**
	 * Stays null if reading the subject view throws; the bodies are still read in the finally
	 * block.
	 */
	private String subject = null;
	private String bodyText = null;
	private String bodyHtml = null;
	private EmailContent.Attachment[] attachments = null;

	final MailMessageCompose compose;

	@Override
	protected final ComposeFontState doInBackground(final Boolean... params) {
		return this.saveComposeToSend();
	}

	@Override
	protected final void onPostExecute(final ComposeFontState result) {
		// fontSize 1 comes from a successful send, and 2 selects SaveDoneRunnable. In save mode
		// saveComposeToSend leaves fontSize at whatever ComposeFontState starts with. Each done
		// runnable is posted 250 ms later and dismisses the dialog itself.
		if (result.fontSize == 1) {
			this.compose.uiHandler.postDelayed(new SendDoneRunnable(this), 250);
		} else if (result.fontSize == 2) {
			this.compose.uiHandler.postDelayed(new SaveDoneRunnable(this), 250);
		} else {
			// Any other code dismisses the dialog here. Only 0, the exception case, asks whether
			// to send the report.
			if (null != this.compose.progressDialog) {
				this.compose.progressDialog.dismiss();
			}
			
			if (result.fontSize == 0) {
				final Dialog dialog = 
						DialogFactory.createConfirmDialog(this.compose, null, 
								"During send message, Exception is occurred. Do you want to send error message to developer.",
								0xFF0000FFL, new SendErrorListener(this, result));
				dialog.show();
			}
		}
	}

	public SaveComposeToSendTask(final MailMessageCompose compose, final boolean sendmode) {
		this.compose = compose;

		if (sendmode) {
			// progressDialog is a compose field replaced by each task. Its dismiss listener sets
			// it back to null, which is why the later dismiss calls check for null.
			this.compose.progressDialog = DialogFactory.createProgressDialog(this.compose, R.string.status_sending_messages);
		} else {
			this.compose.progressDialog = DialogFactory.createProgressDialog(this.compose, R.string.message_saved_toast);
		}
		this.compose.progressDialog.setOnDismissListener(new SendDialogDismissListener(this));
		this.compose.progressDialog.show();
		
		this.sendMode = sendmode;
		// Attachments are captured now and re-saved in the background under the draft's id.
		this.attachments = MailMessageCompose.getAllAttachments(this.compose);

		try {
			this.subject = this.compose.subjectEdit.getText().toString();
		} catch (Exception e) {
			if (DebugLog.ENABLED) {
				DebugLog.error("MailMessageCompose", "Exception=[" + e.getMessage() + "]", e);
			}
		} finally {
			this.bodyText = this.compose.messageEdit.getText().toString();
			this.bodyHtml = MailMessageCompose.getBodyHtml(this.compose);
		}
	}

	/**
	 * Saves the message and then sends it or uploads it as a draft
	 * 
	 */
	private ComposeFontState saveComposeToSend() {
		final ComposeFontState chkFontState = new ComposeFontState();
		
		try {
			// [A] 기저장 메시지 (draft) 존재유무 체크
			final boolean isSavedDraft = (null == this.compose.draftMessage) ? false : this.compose.draftMessage.isSaved() ? true : false;
			if (DebugLog.ENABLED) {
				final StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("saveComposeToSend - ");
				stringBuffer.append("Save And Send Message");
				stringBuffer.append(", isSavedDraft=[" + isSavedDraft + "]");
				stringBuffer.append(", mIsAttachment=[" + this.compose.forwardAttachments + "]");
				stringBuffer.append(", attachmentCount=[" + this.attachments.length + "]");
				
				DebugLog.trace();
			}

			// [A_0] 새메시지 이라면, MessageRecord 를 채운다.
			if ( ! isSavedDraft) {
				// The new record is built from the snapshot, and its attachment flag is true when
				// at least one attachment was captured.
				this.compose.draftMessage = this.compose.createMessage(this.compose.currentAccount, this.bodyHtml, this.bodyText, this.attachments.length > 0);
			}
			
			synchronized (this.compose.draftMessage) {
				// Write to provider
				if (isSavedDraft) {
					final ContentResolver resolver = this.compose.getContentResolver();
					// Update existing message
					MailMessageCompose.updateMessage(this.compose, this.compose.draftMessage, this.compose.currentAccount, this.bodyHtml, this.bodyText, this.attachments.length > 0);
					final Uri draftUri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, this.compose.draftMessage.id);
					if (sendMode) {
						// Sending writes the insert-style values to the existing row, while saving
						// writes the update-style values.
						resolver.update(draftUri, MailMessageCompose.buildInsertValues(this.compose.draftMessage), null, null);
					} else {
						resolver.update(draftUri, MailMessageCompose.buildUpdateValues(this.compose.draftMessage), null, null);
					}
					final ContentValues values = new ContentValues();
					values.put("textContent", this.compose.draftMessage.text);
					values.put("htmlContent", this.compose.draftMessage.html);
					values.put("textReply", this.compose.draftMessage.textReply);
					values.put("htmlReply", this.compose.draftMessage.htmlReply);
					values.put("introText", this.compose.draftMessage.introText);
					values.put("sourceMessageKey", this.compose.draftMessage.sourceKey);
					MessageBodyStore.updateBody(this.compose, this.compose.draftMessage.id, values);
					// All attachment rows of this message are deleted here; the loop below
					// recreates them from the snapshot.
					resolver.delete(EmailContent.Attachment.CONTENT_URI, "messageKey=?", new String[] {Long.toString(this.compose.draftMessage.id)});
				} else {
					// Save the new message into the account's DRAFTS mailbox
					if (null != this.compose.draftMessage) {
						final long accountId = this.compose.currentAccount.id;
						// -1 means the account has no mailbox of type 3, and one is created.
						long mailboxId = MailboxRecord.findMailboxOfType(accountId, 3);
						if (mailboxId == -1L) {
							if (DebugLog.ENABLED) {
								DebugLog.warn("MailMessageCompose", "saveComposeToSend - Not Exist DRAFT Mailbox");
							}
							// There is no DRAFTS box for the Account, we create one.
							mailboxId = this.compose.accountHelper.createMailbox(accountId, 3);
							MailingController.removeMailboxListener(accountId);
						}
						this.compose.draftMessage.mailboxKey = mailboxId;
						this.compose.draftMessage.save(this.compose);
					}
				}
				
				for (final EmailContent.Attachment attachment : this.attachments) {
					// Make sure to clear the cached ID before reassigning it
					attachment.id = -1L;
					// Update the attachment to include the message ID
					attachment.messageKey = this.compose.draftMessage.id;
					attachment.save(this.compose);
				}
				
				if ( sendMode){
					// Set before the signature and send steps. If they throw, the catch block
					// replaces the state with code 0.
					chkFontState.fontSize=1;

					if( !TextUtils.isEmpty(this.compose.draftMessage.html) ) {
						// Append the signature to the HTML content
						if ( !TextUtils.isEmpty(this.compose.signatureText)) {
							StringBuffer signBuffer = new StringBuffer();
							signBuffer.append(this.compose.draftMessage.html);
							// For example, "<p>Hi</p>" becomes "<p>Hi</p><br><br>" + signature +
							// "<br>". Only htmlContent is rewritten in the store.
							signBuffer.append("<br><br>");
							signBuffer.append(this.compose.signatureText);
							signBuffer.append("<br>");
							
							this.compose.draftMessage.html = signBuffer.toString();
	
							final ContentValues values = new ContentValues();
							values.put("htmlContent", this.compose.draftMessage.html);
							MessageBodyStore.updateBody(this.compose, this.compose.draftMessage.id, values);
						}
					} else {
						// Otherwise append the signature as plain text
						if ( !TextUtils.isEmpty(this.compose.signatureText) ) {
							StringBuffer signBuffer = null;
							if (!TextUtils.isEmpty(this.compose.draftMessage.text) ) {
								signBuffer = new StringBuffer(this.compose.draftMessage.text);
							}
							else {
								signBuffer = new StringBuffer();
							}
							// For example, "Hi" becomes "Hi\n\n" + plain signature + "\n". An
							// empty body starts the text with the two newlines.
							signBuffer.append("\n\n");
							signBuffer.append(HtmlText.toPlainText(this.compose.signatureText));
							signBuffer.append("\n");
							this.compose.draftMessage.text = signBuffer.toString();
						
							final ContentValues values = new ContentValues();
							values.put("textContent", this.compose.draftMessage.text);
							MessageBodyStore.updateBody(this.compose, this.compose.draftMessage.id, values);
						}
						
						// When there is no HTML body, the text handed to sendMessage is never
						// null.
						if( this.compose.draftMessage.text == null ) {
							this.compose.draftMessage.text = "";
						}
					}
					
					// The message is sent under the record's own accountKey.
					this.compose.accountHelper.sendMessage(this.compose.draftMessage, this.compose.draftMessage.accountKey);
				} else {
					try {
						//draft를 서버에 업로드 해야하는지 안해야 하는지를 판단한다.
						if(!this.compose.currentAccount.isPop3()){
							this.compose.accountHelper.uploadMessageDraft(this.compose.draftMessage);
						}
					} catch (Exception e) {
						DebugLog.error("MailMessageCompose", 
								"SaveComposeToSendTask - Upload Draft message Exception=" + e.getMessage(), e);
					}
				}
				
				// Returning from inside the synchronized block releases the lock on the draft
				// record.
				return chkFontState;
			}
		} catch (Exception e) {
			if (DebugLog.ENABLED) {
				DebugLog.error("MailMessageCompose", "saveMessageToSend - mSaveMessageTask.doInBackground, Exception=[" + e.getMessage() + "]", e);
			}
			
			final StringBuffer bf = new StringBuffer();
			// The report holds the exception message, one stack frame per line, then the device
			// model, an app version string and the SDK level.
			StackTraceElement[] stackEl = e.getStackTrace();
			bf.append((!TextUtils.isEmpty(e.getMessage())) ? e.getMessage() : "");
			for(StackTraceElement element : stackEl)
			{
				bf.append("\n");
				bf.append((!TextUtils.isEmpty(element.toString())) ? element.toString() : "");
			}
			bf.append("\n");
			bf.append("Model : "+android.os.Build.MODEL);
			bf.append("\n");
			bf.append("AppVersion : "+"ProApp_14194");        //appVersion
			bf.append("\n");
			bf.append("SDK Version : "+android.os.Build.VERSION.SDK_INT);
			
			// Code 0 makes onPostExecute offer to send this report.
			chkFontState.fontSize = 0;
			chkFontState.fontFace = bf.toString();
			
			return chkFontState;
		}
	}

	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread after the constructor and before the background step.
		MailMessageCompose.hideKeyboard(this.compose);
		MailMessageCompose.enablePassThroughKeys(this.compose);
	}
}

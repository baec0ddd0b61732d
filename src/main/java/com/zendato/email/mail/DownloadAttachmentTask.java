/*
 * Downloads a stored attachment from the server into its local file. execute wraps the static
 * download method with folder-listener notices, and DownloadAttachmentAsyncTask also calls
 * download directly. download restores the account, message and attachment rows and opens the
 * message's server folder. It fetches the message structure to find the matching part, then
 * fetches that part's content if it is not yet loaded. Finally it writes the content to the
 * attachment file and records the file's size and uri in the attachment row.
 */
package com.zendato.email.mail;

import android.content.ContentValues;
import android.net.Uri;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mail.mime.MimeTypeChecker;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.EmailContent.Attachment;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MessageRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/////////////////////////////////////////////////////////////////////////
// DownloadAttachmentTask
/////////////////////////////////////////////////////////////////////////
/**
 * Downloads one attachment into its file. The folder listener is told of the start, of the
 * finished download (with the save type it was asked with) or of the error.
 */
final class DownloadAttachmentTask extends TimedCommand {

	private final long accountId;
	private final long folderId;
	private final long messageId;
	private final long attachmentId;
	private final int  saveType;

	final MessageOperator owner;
	DownloadAttachmentTask(final MessageOperator _owner, final long priority, final long _accountId, final long _folderId,
						final long _messageId, final long _attachmentId, final int _saveType) {
		super(5, priority);

		this.owner        = _owner;
		this.accountId    = _accountId;
		this.folderId     = _folderId;
		this.messageId    = _messageId;
		this.attachmentId = _attachmentId;
		this.saveType     = _saveType;
	}

	@Override
	public final void execute() {
		// The start notice goes out before any work, so the listener hears of the start before the
		// download or error notice.
		if (owner.folderListener != null)
			owner.folderListener.onAttachmentStart(accountId, messageId, attachmentId);
		try {
			download(owner, accountId, folderId, messageId, attachmentId);
			// saveType is passed to the listener unchanged.
			if (owner.folderListener != null)
				owner.folderListener.onAttachmentDownload(accountId, messageId, attachmentId, saveType);
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "loadAttachment - Exception=[" + e.getMessage() + "]", e);
			if (owner.folderListener != null)
				owner.folderListener.onAttachmentError(accountId, messageId, attachmentId, e.getMessage());
		}
	}

	/**
	 * Fetches the message's structure, then the content of the part that is the attachment (same
	 * file name and type, or the same place among the attachments), and stores it in the
	 * attachment's file. Returns the file's size.
	 */
	static long download(final MessageOperator owner, final long accountId, final long folderId,
			final long messageId, final long attachmentId) throws Exception {
		Account       account    = Account.restore(accountId);
		MessageRecord message    = MessageRecord.restore(messageId);
		Attachment    attachment = Attachment.restore(attachmentId);
		// If any of the three rows is missing, the download ends with a MailException before the
		// server is contacted.
		if (account == null || message == null || attachment == null)
			throw new MailException("Attachment not found");
		MailboxRecord mailbox = MessageOperator.getMailboxForMessage(account, message);
		RemoteFolder  folder  = Store.getInstance(owner.context, account, null).getFolder(mailbox.mServerId);
		// The folder is opened read-write; the finally below closes it on every path, passing
		// false to close.
		folder.open(OpenMode.READ_WRITE);
		try {
			RemoteMessage remote = folder.getMessageById(message.serverId);
			if (remote == null)
				throw new MailException("Message not found on the server");
			// The first fetch loads only the structure, which is enough for collectParts to sort
			// the parts into viewable and attachment lists.
			FetchProfile fp = new FetchProfile();
			fp.add(FetchItem.STRUCTURE);
			folder.fetch(new RemoteMessage[] { remote }, fp, null);
			ArrayList<MailMessage> viewables = new ArrayList<MailMessage>();
			ArrayList<MailMessage> attachments = new ArrayList<MailMessage>();
			MimeTypeChecker.collectParts(remote, viewables, attachments);

			MailMessage part = null;
			Attachment[] stored = Attachment.restoreWithMessageId(messageId);
			// The loop stops at the first match. A part matches by equal file name, or by
			// position: with stored rows [id 7, id 9] and attachmentId 9, the candidate at index 1
			// matches even without a file name.
			for (int i = 0; i < attachments.size() && part == null; i++) {
				MailMessage candidate = attachments.get(i);
				boolean sameName = attachment.fileName != null && attachment.fileName.equals(candidate.getFileName());
				boolean samePlace = stored != null && i < stored.length && stored[i].getId() == attachmentId;
				if (sameName || samePlace)
					part = candidate;
			}
			if (part == null)
				throw new MailException("Attachment not found on the server");
			// Only a part whose content did not come with the structure needs this second fetch;
			// the same profile is cleared and reused for that one part.
			if (part.getBody() == null) {
				fp.clear();
				fp.add(part);
				folder.fetch(new RemoteMessage[] { remote }, fp, null);
			}

			File file = AttachmentProvider.getAttachmentFile(accountId, attachmentId);
			// The attachment directory is created if it is missing, and the stream is closed even
			// when writing fails.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				part.getBody().writeTo(out);
			}
			finally {
				out.close();
			}
			ContentValues values = new ContentValues();
			values.put("size", Long.valueOf(file.length()));
			values.put("contentUri", Uri.fromFile(file).toString());
			attachment.update(owner.context, values);
			// The returned size is the file's length on disk after writing.
			return file.length();
		}
		finally {
			folder.close(false);
		}
	}
}

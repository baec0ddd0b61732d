/*
 * Copies a downloaded attachment file from the provider's attachment store into a user-facing
 * directory and reports the saved name in a toast. The target is the download directory for action
 * 8, a per-action preference directory for actions 9 to 12, and otherwise, or when that directory
 * does not exist, AttachmentCache.getDirectoryPath(action). After the copy, the new location is
 * written as storageUri to both the AttachmentInfo and the attachment's content row. Media types
 * are passed to MediaScannerNotifier. The Boolean result decides whether onPostExecute shows the
 * toast.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.mail.mime.MimeTypeChecker;
import com.zendato.email.provider.AttachmentCache;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MediaScannerNotifier;
import com.zendato.email.util.EmailUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

final class SaveAttachmentTask extends AsyncTask {

	final AttachmentInfo attachmentInfo;
	private final Activity activity;
	private final int action;
	/**
	 * Set in the background only after a successful copy and read by onPostExecute for the toast
	 * text.
	 */
	private String savedName;

	SaveAttachmentTask(AttachmentInfo attachmentinfo, Activity activity1, int i) {
		attachmentInfo = attachmentinfo;
		activity = activity1;
		action = i;
	}

	@Override
	protected final Object doInBackground(Object obj[]) {
		return saveAttachment();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Boolean boolean1 = (Boolean) obj;
		// A null or false result shows no message, so failures are visible only in the debug log.
		if (boolean1 != null && boolean1.booleanValue()) {
			String s = String.format(activity.getString(R.string.message_view_status_attachment_saved), new Object[] { savedName });
			Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
		}
	}

	private static File uniqueFileIn(File dir, String name) throws IOException {
		// getName drops any directory part, so a file name of "a/b/pic.jpg" becomes "pic.jpg".
		String baseName = name == null ? null : new File(name).getName();
		File file = EmailUtility.uniqueFile(dir, baseName);
		File parent = file.getCanonicalFile().getParentFile();
		// Comparing canonical parents rejects any chosen file that does not resolve directly
		// inside dir, including through symbolic links; the IOException makes saveAttachment
		// return false.
		if (parent == null || !parent.equals(dir.getCanonicalFile()))
			throw new IOException("Invalid attachment file name: " + name);
		return file;
	}

	private Boolean saveAttachment() {
		File file = AttachmentProvider.getAttachmentFile(attachmentInfo.accountId, attachmentInfo.id);
		if (!file.exists()) {
			DebugLog.warn("MailMessageViewFragment", (new StringBuilder("saveAttachmentDownload.doInBackground - Not Exist mFileName="))
					.append(attachmentInfo.fileName).toString());
			// A missing source file ends the task without touching the destination or storageUri.
			return Boolean.valueOf(false);
		}
		PreferenceStore preferencestore;
		FileInputStream fileinputstream;
		FileOutputStream fileoutputstream;
		preferencestore = PreferenceStore.getInstance(activity);
		fileinputstream = null;
		fileoutputstream = null;
		try {
			ContentResolver contentresolver;
			File file1;
			if (action == 8) {
				file1 = preferencestore.getDownloadDirectory();
			} else if (action == 9 || action == 10 || action == 11 || action == 12)
				file1 = preferencestore.getDirectory(action);
			else
				file1 = null;
			contentresolver = activity.getContentResolver();
			File file2;
			// Anything that is not an existing directory, including the null from an unknown
			// action, falls back to the cache directory for that action.
			if (file1 != null && file1.isDirectory() && file1.exists()) {
				file2 = uniqueFileIn(file1, attachmentInfo.fileName);
				fileinputstream = new FileInputStream(file);
				fileoutputstream = new FileOutputStream(file2);
				org.apache.commons.io.IOUtils.copy(fileinputstream, fileoutputstream);
				fileoutputstream.flush();
				// This branch builds the URI from the directory's absolute path, while the
				// fallback branch builds it from the action number.
				attachmentInfo.storageUri = AttachmentCache.buildStorageUri(file1.getAbsolutePath(), file2.getName());
				ContentValues contentvalues = new ContentValues();
				contentvalues.put("storageUri", attachmentInfo.storageUri);
				// Persists the new location on the attachment row identified by its id.
				contentresolver.update(ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, attachmentInfo.id),
						contentvalues, null, null);
			} else {
				file2 = uniqueFileIn(
						new File(AttachmentCache.getDirectoryPath(action)),
						attachmentInfo.fileName);
				fileinputstream = new FileInputStream(file);
				fileoutputstream = new FileOutputStream(file2);
				org.apache.commons.io.IOUtils.copy(fileinputstream, fileoutputstream);
				fileoutputstream.flush();
				attachmentInfo.storageUri = AttachmentCache.buildStorageUri(action, file2.getName());
				ContentValues contentvalues1 = new ContentValues();
				contentvalues1.put("storageUri", attachmentInfo.storageUri);
				contentresolver.update(ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, attachmentInfo.id),
						contentvalues1, null, null);
			}
			savedName = file2.getName();
			try {
				// A failed media scan is only logged and does not change the true result, because
				// the file is already saved.
				if (MimeTypeChecker.isMediaType(attachmentInfo.contentKey, InoMail.MEDIA_SCAN_FLAG))
					new MediaScannerNotifier(file2, attachmentInfo.contentKey);
			} catch (Exception exception) {
				if (DebugLog.enabled) {
					String s = (new StringBuilder(
							"saveAttachmentDownload - MediaScannerNotifier Exception=[")).append(
							exception.getMessage()).append("]").toString();
					DebugLog.error("MailMessageViewFragment", s, exception);
				}
			}
			return Boolean.valueOf(true);
		} catch (Exception copyException) {
			if (DebugLog.enabled) {
				String s3 = (new StringBuilder(
						"saveAttachmentDownload - Exception=[")).append(
						copyException.getMessage()).append("]").toString();
				DebugLog.error("MailMessageViewFragment", s3, copyException);
			}
			return Boolean.valueOf(false);
		} finally {
			// The output is closed before the input; a close failure is only logged and leaves the
			// chosen result unchanged.
			try {
				if (fileoutputstream != null)
					fileoutputstream.close();
				if (fileinputstream != null)
					fileinputstream.close();
			} catch (IOException ioexception3) {
				if (DebugLog.enabled) {
					String s5 = (new StringBuilder(
							"saveAttachmentDownload - IOException=[")).append(
							ioexception3.getMessage()).append("]").toString();
					DebugLog.error("MailMessageViewFragment", s5, ioexception3);
				}
			}
		}
	}

}

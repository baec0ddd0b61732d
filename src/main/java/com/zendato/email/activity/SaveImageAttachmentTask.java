/*
 * Copies a cached image attachment into a folder on a background thread, then shows the saved name
 * in a toast and disables the activity's save button. The save-location code picks the target.
 * Code 8 uses the external save folder and codes 9 to 12 a configured folder. Any other code, or a
 * folder that is missing or not a directory, falls back to the default path for that code. After
 * copying, the task points the attachment's storageUri at the new file and passes the file to a
 * MediaScannerNotifier. The result is null when there is no cache file or when any step throws.
 */
package com.zendato.email.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.provider.AttachmentCache;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MediaScannerNotifier;
import com.zendato.email.util.EmailUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 画像添付ファイルを保存するタスク
 *
 */
final class SaveImageAttachmentTask extends AsyncTask<Object, Object, String> {

	final  MailImageViewActivity activity;
	private final long attachmentId;
	private final int saveLocation;
	private final Context context;

	/**
	 * Constructor.
	 * @param mailImageViewActivity Activity
	 * @param attachmentId 添付ID
	 * @param saveLocation 保存先フォルダ
	 * @param c Context
	 */
	SaveImageAttachmentTask(MailImageViewActivity  mailImageViewActivity, long attachmentId, int saveLocation, final Context c) {
		activity = mailImageViewActivity;
		this.attachmentId = attachmentId;
		this.saveLocation = saveLocation;
		context = c;
	}

	@Override
	protected final String doInBackground(Object... params) {
		// Runs off the UI thread because it does file I/O and a content provider update.
		return saveCacheImageAttachmentDownloaded();
	}

	/**
	 * 保存されたファイル名を通知する.
	 */
	@Override
	protected final void onPostExecute(String absolutePath) {
		// Null means nothing was saved, so no toast is shown and the save button stays enabled.
		if (absolutePath != null) {
			String msg = String.format(context.getString(R.string.message_view_status_attachment_saved), absolutePath);
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			activity.saveButton.setEnabled(false);
		}
	}

	/**
	 * 画像を「キャッシュ」から外部ストレージ等にコピーする.
	 * 
	 * 保存先を選択時に呼び出し
	 * 
	 * @return String　保存したファイル名を返す。失敗時はnullを返す。
	 */
	private String saveCacheImageAttachmentDownloaded() {
		OutputStream fos = null;
		InputStream fisCache = null;
		boolean result = false;
		String name = null;
		
		File saveFile = null;
		// 添付ファイル取得
		File cacheFile = activity.getCachedAttachmentFile(attachmentId, activity.accountId, activity.attachment.contentId);
		if (cacheFile != null && cacheFile.exists()) {
			try {
				name = Uri.decode(activity.attachment.fileName);
				
				// A name without a dot gets an extension derived from the MIME type; for example,
				// photo with extension jpg becomes photo.jpg.
				if (name != null && name.lastIndexOf('.') == -1) {
					String ext = AttachmentProvider.getExtensionFromMimeType(activity.attachment.mimeType);
					if (!TextUtils.isEmpty(ext)) {
						name = String.format("%s.%s", name, ext);
					}
				}
				
				File dstFile;
				PreferenceStore store = PreferenceStore.getInstance(activity);
				if (saveLocation == 8) {
					dstFile = store.getExternalSaveFolder();
				} else if (saveLocation == 9
						|| saveLocation == 10 
						|| saveLocation == 11
						|| saveLocation == 12) {
					// フォルダ指定の場合だけチェック
					dstFile = store.getSaveFolder(saveLocation);
				} else {
					dstFile = null;
				}
				
				ContentResolver resolver = context.getContentResolver();
				// The fallback covers three cases: no folder was resolved, the path is not a
				// directory, or it does not exist.
				if (dstFile == null || !dstFile.isDirectory() || !dstFile.exists()) {
					// 該当フォルダなし: 既定の保存先にコピー
					File defaultFolder = new File(AttachmentCache.getFolderPath(saveLocation));
					// uniqueFile picks a name inside the folder. checkInsideFolder then throws
					// IOException if that file resolves outside the folder, and the catch below
					// turns this into a null result.
					saveFile = EmailUtility.uniqueFile(defaultFolder, name);
					checkInsideFolder(defaultFolder, saveFile);
					
					fisCache = new FileInputStream(cacheFile);
					fos = new FileOutputStream(saveFile);
					// ストリームをコピー
					org.apache.commons.io.IOUtils.copy(fisCache, fos);
					fos.flush();
					// コンテントプロバイダにあるuriを保存先に変更
					
					ContentValues cv = new ContentValues();
					// The default folder is recorded through the location code, while a configured
					// folder is recorded by its absolute path.
					cv.put("storageUri", AttachmentCache.buildFolderStorageUri(saveLocation, saveFile.getName()));
					resolver.update(ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, attachmentId), cv, null, null);
				} else {
					// fileを所定のフォルダにコピー
					saveFile = EmailUtility.uniqueFile(dstFile, name);
					checkInsideFolder(dstFile, saveFile);

					fisCache = new FileInputStream(cacheFile);
					fos = new FileOutputStream(saveFile);
					// ストリームをコピー
					org.apache.commons.io.IOUtils.copy(fisCache, fos);
					fos.flush();
					// コンテントプロバイダにあるuriを保存先に変更
					
					ContentValues cv = new ContentValues();
					cv.put("storageUri", AttachmentCache.buildStorageUri(dstFile.getAbsolutePath(), saveFile.getName()));
					resolver.update(ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, activity.attachmentId), cv, null, null);
				}
				
				new MediaScannerNotifier(saveFile, "image/*");
				
				// result becomes true only after the copy, the provider update and the notifier
				// call have all succeeded.
				result = true;
				
			} catch (Exception e) {
				// 添付ファイル保存失敗
				if (DebugLog.enabled) {
					DebugLog.error("MailImageViewActivity", "saveCacheImageAttachmentDownloaded - Exception=[" + e.getMessage() + "]", e);
				}
			} finally {
				// Both streams are closed here; an IOException on close is only logged and does
				// not change result.
				try {
					if (fos != null) {
						fos.close();
					}
					if (fisCache != null) {
						fisCache.close();
					}
				} catch (IOException ioe) {
					if (DebugLog.enabled) {
						DebugLog.error("MailImageViewActivity", "saveCacheImageAttachmentDownloaded - IOException=[" + ioe.getMessage() + "]", ioe);
					}
				}
			}
		}

		// Returns the name of the file actually written, which may differ from the decoded name.
		return result ? saveFile.getName() : null;
	}

	/**
	 * 保存ファイルが保存先フォルダ配下にあることを確認する.
	 */
	private static void checkInsideFolder(final File folder, final File file) throws IOException {
		// Canonical paths resolve .. segments and links. The added trailing separator stops a
		// sibling such as /a/bc from passing as inside /a/b.
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid file name: " + file.getName());
		}
	}
}

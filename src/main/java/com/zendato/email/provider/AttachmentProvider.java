package com.zendato.email.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;


import java.io.File;

/**
 * Where attachment files live: downloaded parts under the account's attachment directory, named
 * by attachment id, and saved copies in the save folders; plus mime type and extension lookups.
 */
public class AttachmentProvider {
    public static final Uri CONTENT_URI = EmailContent.Attachment.CONTENT_URI;

    /** The application's own files on external storage (the debug log goes there). */
    public static File getAttachmentDir() {
        return EmailContent.appContext().getExternalFilesDir(null);
    }

    /** The storage the attachment explorer browses. */
    public static File getAttachmentDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    public static File getSaveDirectory() {
        return new File(AttachmentPaths.getSaveFolderPath(8));
    }

    public static File getAttachmentDirectory(long accountId) {
        return new File(new File(EmailContent.appContext().getFilesDir(), "attachments"), String.valueOf(accountId));
    }

    public static File getAttachmentFile(long accountId, long attachmentId) {
        return new File(getAttachmentDirectory(accountId), String.valueOf(attachmentId));
    }

    public static File getAttachmentFile(Context context, long accountId, long attachmentId) {
        return getAttachmentFile(accountId, attachmentId);
    }

    /** Deletes the downloaded files of the message's attachments. */
    public static void deleteAllAttachmentFiles(long accountId, long messageId) {
        deleteFiles(accountId, "SELECT _id FROM ATTACHMENT WHERE messageKey=?", messageId);
    }

    /** Deletes the downloaded files of the attachments of the mailbox's messages. */
    public static void deleteAllMailboxAttachmentFiles(long accountId, long mailboxId) {
        deleteFiles(accountId, "SELECT ATTACHMENT._id FROM ATTACHMENT JOIN MESSAGE ON ATTACHMENT.messageKey=MESSAGE._id"
                + " WHERE MESSAGE.mailboxKey=?", mailboxId);
    }

    public static void deleteAttachments(long accountId, long mailboxId) {
        deleteAllMailboxAttachmentFiles(accountId, mailboxId);
    }

    private static void deleteFiles(long accountId, String sql, long key) {
        for (Long id : AccountCache.idsFor(sql, String.valueOf(key))) {
            getAttachmentFile(accountId, id).delete();
        }
    }

    /** The file a stored content uri points at. */
    public static File getFile(String contentUri) {
        return AttachmentPaths.toFile(contentUri);
    }

    public static File getCachedFile(String uri) {
        return AttachmentCache.getInstance().getCachedFile(uri);
    }

    /** Where older versions cached a file: the cache directory, under the uri's last segment. */
    public static File getLegacyCachedFile(String contentUri) {
        return new File(EmailContent.appContext().getCacheDir(), String.valueOf(Uri.parse(contentUri).getLastPathSegment()));
    }

    public static String getMimeType(String fileName) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(fileName)).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "application/octet-stream";
    }

    public static String inferMimeType(String fileName) {
        return getMimeType(fileName);
    }

    public static String getExtension(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    public static String getExtensionFromMimeType(String mimeType) {
        return getExtension(mimeType);
    }

    public static int getFileType(String fileName) {
        return FileType.resolve(null, fileName);
    }

    /** Images (jpg, png, gif) get a thumbnail. */
    public static boolean supportsThumbnail(int fileType) {
        return fileType == FileType.JPG || fileType == FileType.PNG || fileType == FileType.GIF;
    }
}

package com.zendato.email.provider;

import android.net.Uri;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files behind the uris an attachment carries: saved copies, files picked from other apps
 * (copied into the cache) and inline images.
 */
public class AttachmentCache {
    private static final AttachmentCache INSTANCE = new AttachmentCache();

    /** Url types: a cached inline part, a saved copy (provider uri), a file. */
    static final int CACHED = 0;
    static final int SAVED = 1;
    static final int FILE = 2;

    public static AttachmentCache getInstance() {
        return INSTANCE;
    }

    public static String buildStorageUri(String folderPath, String fileName) {
        return AttachmentPaths.buildFileUri(folderPath, fileName);
    }

    public static String buildStorageUri(int saveType, String fileName) {
        return AttachmentPaths.buildContentUri(saveType, fileName);
    }

    public static String buildFolderStorageUri(int saveType, String fileName) {
        return AttachmentPaths.buildContentUri(saveType, fileName);
    }

    public static String getDirectoryPath(int saveType) {
        return AttachmentPaths.getSaveFolderPath(saveType);
    }

    public static String getFolderPath(int saveType) {
        return AttachmentPaths.getSaveFolderPath(saveType);
    }

    /** The type of an attachment url, or -1 for any other url. */
    public int getUrlType(String url) {
        if (url.startsWith(AttachmentProvider.CONTENT_URI.toString())) {
            return SAVED;
        }
        if (url.startsWith("file:")) {
            return FILE;
        }
        if (url.startsWith("cid:")) {
            return CACHED;
        }
        return -1;
    }

    public static File getAttachmentFile(int urlType, String url) {
        return urlType == CACHED ? INSTANCE.getCachedFile(url) : AttachmentPaths.toFile(url);
    }

    /** The cache file kept for a key (an inline part's location or a picked uri). */
    public File getCachedFile(String key) {
        return new File(new File(EmailContent.appContext().getCacheDir(), "attachments"), Uri.encode(key));
    }

    /** The file of a uri: a file uri as it is, any other uri copied into the cache first. */
    public File getFile(String uriString) {
        Uri uri = Uri.parse(uriString);
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = getCachedFile(uriString);
        file.getParentFile().mkdirs();
        try {
            InputStream in = EmailContent.appContext().getContentResolver().openInputStream(uri);
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    org.apache.commons.io.IOUtils.copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            file.delete();
        }
        return file;
    }

    public File resolve(String contentUri) {
        return AttachmentPaths.toFile(contentUri);
    }

    public boolean isCached(String contentUri) {
        File file = AttachmentPaths.toFile(contentUri);
        return file != null && file.exists();
    }

    public boolean contains(String storageUri) {
        return isCached(storageUri);
    }

    /** -1 nothing stored, 0 stored but the file is gone, 1 the file is there. */
    public int getState(String contentUri) {
        if (contentUri == null) {
            return -1;
        }
        return isCached(contentUri) ? 1 : 0;
    }
}

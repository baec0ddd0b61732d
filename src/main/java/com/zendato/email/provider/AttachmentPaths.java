package com.zendato.email.provider;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * The folders attachments are saved to by save type (8 downloads, 9 pictures, 10 movies,
 * 11 music, 12 documents) and the uris recorded for a saved file.
 */
public class AttachmentPaths {

    public static String getSaveFolderPath(int saveType) {
        String folder;
        switch (saveType) {
            case 9:
                folder = Environment.DIRECTORY_PICTURES;
                break;
            case 10:
                folder = Environment.DIRECTORY_MOVIES;
                break;
            case 11:
                folder = Environment.DIRECTORY_MUSIC;
                break;
            case 12:
                folder = Environment.DIRECTORY_DOCUMENTS;
                break;
            default:
                folder = Environment.DIRECTORY_DOWNLOADS;
                break;
        }
        return Environment.getExternalStoragePublicDirectory(folder).getAbsolutePath();
    }

    /** A file uri for a file saved in a folder the user chose. */
    public static String buildFileUri(String folderPath, String fileName) {
        return Uri.fromFile(new File(folderPath, fileName)).toString();
    }

    /** A provider uri for a file saved in the default folder of its save type. */
    public static String buildContentUri(int saveType, String fileName) {
        return AttachmentProvider.CONTENT_URI + "/content/" + Uri.encode(saveType + "/" + fileName);
    }

    /** The file a uri of buildFileUri or buildContentUri stands for, or null. */
    static File toFile(String uriString) {
        if (uriString == null) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (uriString.startsWith(AttachmentProvider.CONTENT_URI + "/content/")) {
            String value = uri.getLastPathSegment();
            int slash = value.indexOf('/');
            return new File(getSaveFolderPath(Integer.parseInt(value.substring(0, slash))), value.substring(slash + 1));
        }
        return null;
    }
}

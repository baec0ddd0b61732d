package com.zendato.email.provider;

import android.media.MediaScannerConnection;


import java.io.File;

/**
 * Tells the media scanner about a saved file, so galleries and players list it.
 */
public class MediaScannerNotifier {

    public MediaScannerNotifier(File file, String mimeType) {
        MediaScannerConnection.scanFile(EmailContent.appContext(), new String[] {file.getAbsolutePath()}, new String[] {mimeType}, null);
    }
}

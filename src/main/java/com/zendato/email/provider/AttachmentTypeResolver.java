package com.zendato.email.provider;

import android.net.Uri;


/**
 * Where an attachment's content uri points: 0 nowhere, 1 a saved copy, 2 the download cache,
 * 3 another file.
 */
public class AttachmentTypeResolver {
    private static final AttachmentTypeResolver INSTANCE = new AttachmentTypeResolver();

    public static AttachmentTypeResolver getInstance() {
        return INSTANCE;
    }

    public int getStorageType(String contentUri) {
        if (contentUri == null) {
            return 0;
        }
        if (contentUri.startsWith(AttachmentProvider.CONTENT_URI.toString())) {
            return 1;
        }
        String path = Uri.parse(contentUri).getPath();
        return path != null && path.startsWith(EmailContent.appContext().getFilesDir().getPath()) ? 2 : 3;
    }
}

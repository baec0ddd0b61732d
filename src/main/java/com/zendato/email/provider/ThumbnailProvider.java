/*
 * Maps a file's kind, as FileType.resolve reports it, to a drawable resource and loads it, all
 * through one shared instance.
 */
package com.zendato.email.provider;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.zendato.email.R;

/**
 * The icons shown for attachments and files, by file kind.
 */
public class ThumbnailProvider {
    private static final ThumbnailProvider INSTANCE = new ThumbnailProvider();

    public static ThumbnailProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Any kind other than JPG, PNG or GIF, including OTHER, gets the unknown-file icon.
     */
    private static int iconFor(int fileType) {
        switch (fileType) {
            case FileType.JPG:
                return R.drawable.icon_file_jpg_download;
            case FileType.PNG:
                return R.drawable.icon_file_png_download;
            case FileType.GIF:
                return R.drawable.icon_file_gif_download;
            default:
                return R.drawable.icon_file_unknown;
        }
    }

    public Drawable getIcon(Resources resources, String contentType, String fileName) {
        return resources.getDrawable(iconFor(FileType.resolve(contentType, fileName)));
    }

    public Drawable getPlaceholderIcon(String fileName) {
        return getFileIcon(fileName);
    }

    public Drawable getFileIcon(String fileName) {
        // With no content type given, only the file name's ending decides: "photo.PNG" matches
        // .png after lowercasing, while a null name gives the unknown icon.
        return EmailContent.appContext().getResources().getDrawable(iconFor(FileType.resolve(null, fileName)));
    }
}

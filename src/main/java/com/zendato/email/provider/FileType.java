package com.zendato.email.provider;

/**
 * The kind of an attachment, from its mime type or else its file name: 4 jpg, 5 png, 6 gif,
 * 0 anything else.
 */
public class FileType {
    static final int OTHER = 0;
    static final int JPG = 4;
    static final int PNG = 5;
    static final int GIF = 6;

    public static int resolve(String contentType, String fileName) {
        String type = contentType != null ? contentType.toLowerCase() : "";
        String name = fileName != null ? fileName.toLowerCase() : "";
        if (type.equals("image/jpeg") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return JPG;
        }
        if (type.equals("image/png") || name.endsWith(".png")) {
            return PNG;
        }
        if (type.equals("image/gif") || name.endsWith(".gif")) {
            return GIF;
        }
        return OTHER;
    }
}

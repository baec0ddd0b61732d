/*
 * Common view of listing entries: a type code and a display name.
 */
package com.zendato.email.files;

public interface FileItem {
    int getType();

    String getName();
}

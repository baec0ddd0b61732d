package com.zendato.email.provider;

import android.os.Environment;

import java.io.File;

/**
 * The folder the account import explorer starts in.
 */
public class CacheDirectoryProvider {

    public static File getDirectory() {
        return Environment.getExternalStorageDirectory();
    }
}

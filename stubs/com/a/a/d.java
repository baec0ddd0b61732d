/*
 * Stand-in for the cloud storage chooser's result (its library cannot be had): the picked
 * document of the result intent that b's picker returns.
 */
package com.a.a;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class d {

    private final Uri uri;

    public d(Intent data) {
        this.uri = data.getData();
    }

    /** The picked document. */
    public Uri a() {
        return uri;
    }

    /** Its file name. */
    public String b() {
        return uri.getLastPathSegment();
    }

    /** Its size in bytes, 0 when it is no local file. */
    public long c() {
        return "file".equals(uri.getScheme()) ? new File(uri.getPath()).length() : 0;
    }
}

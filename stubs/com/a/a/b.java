/*
 * Stand-in for the cloud storage chooser client that the attachment explorer uses (its library
 * cannot be had). It opens the platform's document picker instead; the picked document comes
 * back to the caller's onActivityResult under the given request code and is read with d.
 */
package com.a.a;

import android.app.Activity;
import android.content.Intent;

public class b {

    public b(String appKey) {
    }

    /** Opens the picker for any kind of file. */
    public void a(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, requestCode);
    }
}

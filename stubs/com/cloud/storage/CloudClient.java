/*
 * Stand-in for the cloud storage client's availability check (its library cannot be had): the
 * chooser is offered when an app on the device answers the platform's document picker, which
 * com.a.a.b opens in its place.
 */
package com.cloud.storage;

import android.content.Context;
import android.content.Intent;

public final class CloudClient {

    private CloudClient() {
    }

    public static boolean isAvailable(Context context) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}

/*
 * Holds a content uri with an optional encoded path segment and row id and turns them into a
 * ContentResolver change notification. When the base uri equals MessageRecord.CONTENT_URI, it also
 * sends the MESSAGE_LIST_DATASET_CHANGED broadcast through the given Context.
 */
package com.zendato.email.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.zendato.email.debug.DebugLog;

final class ChangeNotifier {
    final ContentResolver resolver;
    final Uri uri;
    final String pathSegment;
    final long itemId;

    public ChangeNotifier(ContentResolver resolver, Uri uri,
                          String pathSegment, long itemId) {
        this.resolver = resolver;
        this.uri = uri;
        this.pathSegment = pathSegment;
        this.itemId = itemId;
    }

    // Notifies observers of the uri (with optional path and id); message list changes are also broadcast.
    static void notifyChanged(ChangeNotifier notifier, Context context) {
        if (notifier.uri != null) {
            Uri target = notifier.uri;
            if (notifier.pathSegment != null) {
                target = notifier.uri.buildUpon().appendEncodedPath(notifier.pathSegment).build();
            }
            // An id of 0 or less means no single row, so observers of the whole target uri are
            // notified instead of one item's uri.
            if (notifier.itemId > 0L) {
                notifier.resolver.notifyChange(ContentUris.withAppendedId(target, notifier.itemId), null);
            } else {
                notifier.resolver.notifyChange(target, null);
            }
            // The check compares the base uri, not the built target, so a path segment or id never
            // stops the broadcast; a null uri skips both notification and broadcast.
            if (notifier.uri.equals(MessageRecord.CONTENT_URI)) {
                Intent intent = new Intent("com.zendato.email.MESSAGE_LIST_DATASET_CHANGED");
                if (DebugLog.ENABLED) {
                    DebugLog.trace();
                }
                context.sendBroadcast(intent);
            }
        }
    }
}

/*
 * Announces widget-relevant changes through implicit broadcasts. One method carries the new unread
 * total and the other carries the account count under a dataset-changed action. The eagerly built
 * single instance keeps no state, so either method may be called in any order.
 */
package com.zendato.email.widget;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the home-screen widget by broadcast that the unread count or the message list changed.
 */
public final class WidgetUpdater {

    private static final String ACTION_UNREAD_COUNT_CHANGED = "com.zendato.email.UNREAD_COUNT_CHANGED";
    private static final String ACTION_DATASET_CHANGED = "com.zendato.email.MESSAGE_LIST_DATASET_CHANGED";
    private static final String EXTRA_UNREAD_COUNT = "com.zendato.email.UNREAD_COUNT";
    private static final String EXTRA_NUM_ACCOUNT = "com.zendato.email.NUM_ACCOUNT";

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final WidgetUpdater instance = new WidgetUpdater();

    private WidgetUpdater() {
    }

    public static WidgetUpdater getInstance() {
        return instance;
    }

    public void updateUnreadCount(Context context, int unreadCount) {
        Intent intent = new Intent(ACTION_UNREAD_COUNT_CHANGED);
        intent.putExtra(EXTRA_UNREAD_COUNT, unreadCount);
        context.sendBroadcast(intent);
    }

    public void updateWidget(Context context, int accountCount) {
        Intent intent = new Intent(ACTION_DATASET_CHANGED);
        intent.putExtra(EXTRA_NUM_ACCOUNT, accountCount);
        context.sendBroadcast(intent);
    }
}

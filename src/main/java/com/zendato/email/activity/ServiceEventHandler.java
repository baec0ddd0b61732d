/*
 * Handles six event codes (2, 3, 4, 8, 10 and 11) by starting a ThreadRefreshTask on
 * MailMessageThreadList; other codes are ignored.
 */
package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.controller.AccountObserver;

/**
 * Refreshes MailMessageThreadList when messages arrive, change their flags, move or are deleted.
 */
final class ServiceEventHandler implements AccountObserver {
    final MailMessageThreadList activity;

    ServiceEventHandler(MailMessageThreadList activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message message) {
        switch (message.what) {
            case 2:
            case 3:
            case 4:
            case 8:
            case 10:
            case 11:
                // Nothing starts while activity.refreshTask holds a task, so a burst of events
                // yields one refresh. The field must be null again before a later event can act.
                if (activity.refreshTask == null) {
                    activity.refreshTask = new ThreadRefreshTask(activity);
                    activity.refreshTask.execute();
                }
                break;
        }
    }
}

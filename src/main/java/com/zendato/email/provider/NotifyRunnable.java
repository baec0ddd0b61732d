/*
 * Empties the provider's shared queue of pending notifications and sends each one through
 * ChangeNotifier.
 */
package com.zendato.email.provider;

import java.util.ArrayList;

/**
 * Sends the change notifications that EmailProvider queued, as one batch.
 */
final class NotifyRunnable implements Runnable {
    private final EmailProvider provider;

    NotifyRunnable(EmailProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        ArrayList<ChangeNotifier> pending;
        // Copies and clears the queue under the lock, then notifies outside it, so threads queuing
        // new entries are not blocked while notifications go out.
        synchronized (provider.pendingNotifications) {
            pending = new ArrayList<ChangeNotifier>(provider.pendingNotifications);
            provider.pendingNotifications.clear();
        }
        for (ChangeNotifier notifier : pending) {
            ChangeNotifier.notifyChanged(notifier, provider.getContext());
        }
    }
}

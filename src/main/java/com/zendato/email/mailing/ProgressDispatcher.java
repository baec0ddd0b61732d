/*
 * Holds the AttachmentListener registrations for attachment transfers and wraps each post call in
 * a task that the hub's Handler runs later: postProgress leads to onAttachmentStart,
 * postProgressDetail to onAttachmentProgress, postProgressCount to onAttachmentDownload and
 * postProgressMessage to onAttachmentError. The post methods take no lock; they only allocate a
 * task and queue it.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

public final class ProgressDispatcher 
{

    public ProgressDispatcher(ListenerHub ahub)	{
        hub = ahub;
        listeners = new ArrayList();
    }

    /**
     * Package-private so the task classes can iterate it; every reader and writer synchronizes on
     * this list.
     */
    ArrayList listeners;
    final ListenerHub hub;

    public final void addListener(AttachmentListener listener) {
        synchronized(listeners) {
            listeners.add(listener);
        }
    }

    public final void removeListener(AttachmentListener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }

    public final void clearListeners() {
        synchronized(listeners) {
            listeners.clear();
        }
    }

    public final void postProgress(long accountId, long messageId, long bytesTotal) {
        final ProgressLongTask task = new ProgressLongTask(this, accountId, messageId, bytesTotal);
        // Each call queues its own task, so rapid updates from one thread are all delivered in
        // order; nothing here merges or drops them.
        hub.handler.post(task);
    }

    public final void postProgressDetail(long accountId, long mailboxId, long messageId, long bytesSent, long bytesTotal) {
        final ProgressDetailTask task = new ProgressDetailTask(this, accountId, mailboxId, messageId, bytesSent, bytesTotal);
        hub.handler.post(task);
    }

    public final void postProgressCount(long accountId, long mailboxId, long minSynced, int maxSynced) {
        final ProgressCountTask task = new ProgressCountTask(this, accountId, mailboxId, minSynced, maxSynced);
        hub.handler.post(task);
    }

    public final void postProgressMessage(long accountId, long bytesSent, long bytesTotal, String exception) {
        final ProgressMessageTask task = new ProgressMessageTask(this, accountId, bytesSent, bytesTotal, exception);
        hub.handler.post(task);
    }

}

/*
 * Holds the MessageStatusListener registrations and turns each post call into a task that the
 * hub's Handler runs later, calling one listener method for every registered listener: postStatus
 * reaches onStatus, postStatusCounts onProgressCounts, postComplete onComplete, postStatusError
 * onProgress and postStatusDetail onStatusDetail.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

public final class StatusDispatcher 
{

    public StatusDispatcher(ListenerHub ahub)	{
        hub = ahub;
        listeners = new ArrayList();
    }

    /**
     * Package-private for the task classes; this list object is the lock for registration changes
     * and for every delivery loop.
     */
    ArrayList listeners;
    final ListenerHub hub;

    public final void addListener(MessageStatusListener listener) {
        synchronized(listeners) {
            listeners.add(listener);
        }
    }

    public final void removeListener(MessageStatusListener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }

    public final void clearListeners() {
        synchronized(listeners) {
            listeners.clear();
        }
    }

    public final void postStatus(int state, long accountKey, long messageId) {
        // Listeners are read when the task runs, so one added between post and run still receives
        // the event, and one removed in between does not.
        final StatusCodeTask task = new StatusCodeTask(this, state, accountKey, messageId);
        hub.handler.post(task);
    }

    public final void postStatusCounts(long accountKey, long messageId, int state, int progress, int fixed) {
        final StatusCountsTask task = new StatusCountsTask(this, accountKey, messageId, state, progress, fixed);
        hub.handler.post(task);
    }

    public final void postComplete(long accountKey, long messageId) {
        final StatusCompleteTask task = new StatusCompleteTask(this, accountKey, messageId);
        hub.handler.post(task);
    }

    public final void postStatusError(int state, long accountKey, long messageId) {
        final StatusErrorTask task = new StatusErrorTask(this, state, accountKey, messageId);
        hub.handler.post(task);
    }

    public final void postStatusDetail(int state, long accountKey, long messageId, String error) {
        final StatusDetailTask task = new StatusDetailTask(this, state, accountKey, messageId, error);
        hub.handler.post(task);
    }

}

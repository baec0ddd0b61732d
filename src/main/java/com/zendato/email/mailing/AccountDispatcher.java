/*
 * Keeps the ResultListener registrations for account results and turns each post call into a task
 * queued on the hub's Handler, so onSuccess or onFailure runs later on that Handler's thread.
 * Listeners are read when the task runs, so one added between posting and running still receives
 * the event.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

public final class AccountDispatcher 
{

    public AccountDispatcher(ListenerHub ahub)	{
        hub = ahub;
        listeners = new ArrayList();
    }

    /**
     * Also the lock for every registration change here and for each task's delivery loop.
     */
    ArrayList listeners;
    final ListenerHub hub;

    public final void addListener(ResultListener listener) {
        synchronized(listeners) {
            listeners.add(listener);
        }
    }

    public final void removeListener(ResultListener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }

    public final void clearListeners() {
        synchronized(listeners) {
            listeners.clear();
        }
    }

    public final void postAccountLongs(long accountId, long total) {
        final AccountLongsTask task = new AccountLongsTask(this, accountId, total);
        hub.handler.post(task);
    }

    public final void postAccountText(long accountId, long total, String progress) {
        final AccountTextTask task = new AccountTextTask(this, accountId, total, progress);
        hub.handler.post(task);
    }

}

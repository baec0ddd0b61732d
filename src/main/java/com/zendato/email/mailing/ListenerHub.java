/*
 * Owns one dispatcher per listener family and the single Handler they all post to, so every
 * notification from them runs on the thread that built the hub. The add and remove methods only
 * forward to a dispatcher; mind the types: message listeners are StatusListener, status listeners
 * MessageStatusListener, mailbox listeners SendListener, account listeners ResultListener and
 * progress listeners AttachmentListener.
 */
package com.zendato.email.mailing;

import android.os.Handler;

public class ListenerHub 
{

    protected Handler handler;
    protected MessageDispatcher messageListeners;
    protected StatusDispatcher statusListeners;
    protected MailboxDispatcher mailboxListeners;
    protected AccountDispatcher accountListeners;
    protected ProgressDispatcher progressListeners;

    public ListenerHub() {
        messageListeners = new MessageDispatcher(this);
        statusListeners = new StatusDispatcher(this);
        mailboxListeners = new MailboxDispatcher(this);
        accountListeners = new AccountDispatcher(this);
        progressListeners = new ProgressDispatcher(this);
        // new Handler() binds to the calling thread's Looper, so the hub must be constructed on a
        // Looper thread; the dispatchers read hub.handler only when posting, so creating them
        // first is harmless.
        handler = new Handler();
    }

    public final void addMessageListener(StatusListener listener) {
        messageListeners.addListener(listener);
    }

    public final void removeMessageListener(StatusListener listener) {
        messageListeners.removeListener(listener);
    }

    public final void addMailboxListener(SendListener listener) {
        mailboxListeners.addListener(listener);
    }

    public final void removeMailboxListener(SendListener listener) {
        mailboxListeners.removeListener(listener);
    }

    public final void addStatusListener(MessageStatusListener listener) {
        statusListeners.addListener(listener);
    }

    public final void removeStatusListener(MessageStatusListener listener) {
        statusListeners.removeListener(listener);
    }

    public final void addAccountListener(ResultListener listener) {
        accountListeners.addListener(listener);
    }

    public final void removeAccountListener(ResultListener listener) {
        accountListeners.removeListener(listener);
    }

    public final void addProgressListener(AttachmentListener listener) {
        progressListeners.addListener(listener);
    }

    public final void removeProgressListener(AttachmentListener listener) {
        progressListeners.removeListener(listener);
    }

}

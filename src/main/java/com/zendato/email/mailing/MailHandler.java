/*
 * Wraps mail operations in android.os.Message objects, each tagged with its own what code and
 * payload, and posts them after a fixed delay to a Handler on the constructing thread, where a
 * MessageDispatchTask receives the message together with this MailHandler. Callers register
 * MessageListener callbacks through add, remove and clear, which all synchronize on the listener
 * list. The what codes (1 to 15, 17 and 20) are distinct across the post methods, so what alone
 * tells which method produced a message.
 */
package com.zendato.email.mailing;

import android.os.Handler;
import android.os.Message;

import com.zendato.email.provider.EmailContent;

import java.util.ArrayList;

public final class MailHandler {

    public MailHandler() {
        listeners = new ArrayList();
        // Binds to the Looper of the thread running the constructor, so a MailHandler must be
        // created on a thread with a Looper, and every posted task runs there.
        handler = new Handler();
    }

    /**
     * Raw ArrayList, package-private, that also serves as the lock for add, remove and clear.
     */
    ArrayList listeners;
    protected Handler handler;

    public final void addCallback(MessageListener listener) {
        synchronized(listeners) {
            listeners.add(listener);
        }
    }

    public final void removeCallback(MessageListener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }

    public final void clearCallbacks() {
        synchronized(listeners) {
            listeners.clear();
        }
    }

    // hands the message to the registered callbacks after a short delay
    private void sendDelayed(Message amsg) {
        final MessageDispatchTask task = new MessageDispatchTask(this, amsg);
        // Tasks posted from one thread run in posting order: each call's due time is at least the
        // previous one's, and the queue keeps equal due times in insertion order.
        handler.postDelayed(task, 200);
    }

    public final void postAccountSync(EmailContent.Account account) {
        // Message.obtain reuses a pooled Message when one is free, handed out with its fields
        // reset, so only the fields set below carry data.
        final Message msg = Message.obtain();
        msg.what = 15;
        msg.obj = account;
        sendDelayed(msg);
    }

    public final void postMailboxCheck(long mailboxId) {
        final Message msg = Message.obtain();
        msg.what = 13;
        // The long is autoboxed to a Long, here and in the other id-only methods, so a receiver
        // must cast obj to Long, not Integer.
        msg.obj = mailboxId;
        sendDelayed(msg);
    }

    public final void postAttachmentRequest(long amessageId, int arg) {
        final Message msg = Message.obtain();
        msg.what = 14;
        msg.obj = new PercentEvent(this, amessageId, arg);
        sendDelayed(msg);
    }

    public final void postMoveMessage(long accountId, long messageId, int attachmentId, long aPref, boolean forward) {
        final Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = new FlaggedAttachmentEvent(this, accountId, messageId, attachmentId, aPref, forward);
        sendDelayed(msg);
    }

    public final void postDeleteMessage(long accountId, long messageId, int attachmentId) {
        final Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = new AttachmentEvent(this, accountId, messageId, attachmentId);
        sendDelayed(msg);
    }

    public final void postFlagUpdate(long messageId, boolean serverFlag) {
        final Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = messageId;
        // The boolean travels in arg1 as 1 or 0 while obj carries the message id.
        msg.arg1 = serverFlag ? 1 : 0;
        sendDelayed(msg);
    }

    public final void postMessageCount(long mailboxId, int attachmentId) {
        final Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = mailboxId;
        msg.arg1 = attachmentId;
        sendDelayed(msg);
    }

    public final void postSearchStop() {
        final Message msg = Message.obtain();
        // Neither obj nor the args are set; the what code alone carries the request.
        msg.what = 6;
        sendDelayed(msg);
    }

    public final void postSearchRequest(long amailboxId) {
        final Message msg = Message.obtain();
        msg.what = 7;
        msg.obj = amailboxId;
        sendDelayed(msg);
    }

    public final void postFetchMessage(long accountId, long messageId, int attachmentId) {
        final Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = new SyncEvent(this, accountId, messageId, attachmentId);
        sendDelayed(msg);
    }

    public final void postCopyMessage(long accountId, long messageId, int attachmentId, long aPref) {
        final Message msg = Message.obtain();
        msg.what = 10;
        msg.obj = new TimedMessageEvent(this, accountId, messageId, attachmentId, aPref);
        sendDelayed(msg);
    }

    public final void postSearchRange(long amailboxId, long apref) {
        final Message msg = Message.obtain();
        msg.what = 8;
        msg.obj = new TimedProgressEvent(this, amailboxId, apref);
        sendDelayed(msg);
    }

    public final void postLoadMailboxes(long accountKey) {
        final Message msg = Message.obtain();
        msg.what = 9;
        msg.obj = new ProgressEvent(this, accountKey);
        sendDelayed(msg);
    }

    public final void postAppendMessage(long accountId, long mailboxId, int attachmentId) {
        final Message msg = Message.obtain();
        msg.what = 11;
        msg.obj = new MessageEvent(this, accountId, mailboxId, attachmentId);
        sendDelayed(msg);
    }

    public final void postRefreshAccount(long amailboxId) {
        final Message msg = Message.obtain();
        msg.what = 12;
        msg.obj = amailboxId;
        sendDelayed(msg);
    }

    public final void postConnectionState(boolean complete) {
        final Message msg = Message.obtain();
        msg.what = 17;
        // Boxed to Boolean, unlike the arg1 encoding that postFlagUpdate uses.
        msg.obj = complete;
        sendDelayed(msg);
    }

    public final void postErrorCode(int messageCount) {
        final Message msg = Message.obtain();
        msg.what = 20;
        // Boxed to Integer, so obj holds an Integer here, while the id-only methods hold a Long.
        msg.obj = messageCount;
        sendDelayed(msg);
    }

}

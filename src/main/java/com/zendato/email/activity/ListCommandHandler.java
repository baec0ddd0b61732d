/*
 * Queues list commands for the thread fragment and runs them later on the handler's thread. Each
 * send method packs its arguments into a Message under one event code. handleMessage unpacks them
 * and starts the matching background task with fragment.controllerStore as executor, or calls
 * MailFolderToMessage.moveMessages directly for moves. The selection-based commands read
 * fragment.selectedMap when the message is handled, not when it is sent.
 */
package com.zendato.email.activity;

import android.os.Handler;
import android.os.Message;

import java.util.Enumeration;

final class ListCommandHandler extends Handler {

    /**
     * Message.what codes: each send method below uses one, and handleMessage has a case for each.
     */
    static final int EVENT_DELETE_MESSAGES = 0;
    static final int EVENT_MOVE_MESSAGES = 1;
    static final int EVENT_UNREAD_MESSAGES = 2;
    static final int EVENT_DELETE_MESSAGE = 3;
    static final int EVENT_MOVE_MESSAGE = 4;
    static final int EVENT_UNREAD_MESSAGE = 5;
    static final int EVENT_STAR_MESSAGE = 6;

    final MailMessageThreadListFragment fragment;

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so
     * handleMessage runs on that thread.
     */
    private ListCommandHandler(MailMessageThreadListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * The marker byte is ignored; this constructor only forwards to the private one.
     */
    ListCommandHandler(MailMessageThreadListFragment fragment, byte marker) {
        this(fragment);
    }

    @Override
    public final void handleMessage(Message message) {
        int i;
        int event = message.what;
        switch (event) {
            default:
                break;
            case EVENT_DELETE_MESSAGE:
                // Keys come through the int arg1 field and are widened back to long here, so a key
                // must fit in an int to arrive unchanged.
                long id = message.arg1;
                // obj holds the boxed Boolean set by sendDeleteMessage; any other sender must also
                // put a Boolean there, or the cast fails.
                boolean deleteMode = (Boolean) message.obj;
                new DeleteMessageTask(fragment, fragment.controllerStore, id, deleteMode).execute(new Void[0]);
                break;
            case EVENT_MOVE_MESSAGE:
                long fromMailboxId = message.arg1;
                long toMailboxId = message.arg2;
                // Here the message key travels in obj as a boxed Long, so unlike the other
                // single-message events it keeps its full value; the two mailbox keys still pass
                // through int.
                long messageId = (Long) message.obj;
                MailFolderToMessage.moveMessages(fragment.activity, fromMailboxId, toMailboxId, new long[]{messageId});
                break;
            case EVENT_UNREAD_MESSAGE:
                id = message.arg1;
                boolean unread = message.arg2 != 0;
                new EditUnReadMessageTask(fragment, fragment.controllerStore, id, unread).execute(new Void[0]);
                break;
            case EVENT_STAR_MESSAGE:
                id = message.arg1;
                boolean favorite = message.arg2 != 0;
                new EditFavoriteMessageTask(fragment, fragment.controllerStore, id, favorite).execute(new Void[0]);
                break;
            case EVENT_DELETE_MESSAGES:
                deleteMode = message.arg1 != 0;
                new EditDeleteMessagesTask(fragment, fragment.controllerStore, deleteMode, (byte) 0).execute(new Void[0]);
                break;
            case EVENT_MOVE_MESSAGES:
                // An empty selection does nothing. Otherwise the array is sized to the map and
                // filled in enumeration order with each SelectedMessage's messageKey.
                if (!fragment.selectedMap.isEmpty()) {
                    Enumeration e = fragment.selectedMap.elements();
                    long[] messageKeys = new long[fragment.selectedMap.size()];
                    for (i = 0; e.hasMoreElements(); i++)
                        messageKeys[i] = ((SelectedMessage) e.nextElement()).messageKey;
                    MailFolderToMessage.moveMessages(fragment.activity, fragment.threadId, fragment.accountId, messageKeys);
                }
                break;
            case EVENT_UNREAD_MESSAGES:
                unread = message.arg1 != 0;
                new EditUnReadMessagesTask(fragment, fragment.controllerStore, unread).execute(new Void[0]);
                break;
        }
    }

    public final void sendDeleteMessages(boolean deleteMode) {
        Message message = Message.obtain(this, EVENT_DELETE_MESSAGES);
        // Booleans travel as 1 or 0 in arg1 or arg2 and are read back with nonzero tests.
        message.arg1 = deleteMode ? 1 : 0;
        sendMessage(message);
    }

    public final void sendMoveMessages() {
        sendMessage(Message.obtain(this, EVENT_MOVE_MESSAGES));
    }

    public final void sendUnReadMessages(boolean unread) {
        Message message = Message.obtain(this, EVENT_UNREAD_MESSAGES);
        message.arg1 = unread ? 1 : 0;
        sendMessage(message);
    }

    public final void sendDeleteMessage(long messageKey, boolean deleteMode) {
        Message message = Message.obtain(this, EVENT_DELETE_MESSAGE);
        // The cast keeps only the low 32 bits of messageKey; handleMessage widens that int back to
        // long.
        message.arg1 = (int) messageKey;
        message.obj = deleteMode;
        sendMessage(message);
    }

    public final void sendMoveMessage(long fromMailboxKey, long toMailboxKey, long messageKey) {
        Message message = Message.obtain(this, EVENT_MOVE_MESSAGE);
        message.arg1 = (int) fromMailboxKey;
        message.arg2 = (int) toMailboxKey;
        message.obj = messageKey;
        sendMessage(message);
    }

    public final void sendUnReadMessage(long messageKey, boolean unread) {
        Message message = Message.obtain(this, EVENT_UNREAD_MESSAGE);
        message.arg1 = (int) messageKey;
        message.arg2 = unread ? 1 : 0;
        sendMessage(message);
    }

    public final void sendFavoriteMessage(long messageKey, boolean favorite) {
        Message message = Message.obtain(this, EVENT_STAR_MESSAGE);
        message.arg1 = (int) messageKey;
        message.arg2 = favorite ? 1 : 0;
        sendMessage(message);
    }
}

/*
 * Turns list actions into Android messages handled on this Handler's looper. Each public method
 * packs its arguments into a pooled Message with a code from 1 to 10, and handleMessage dispatches
 * on that code. Most codes start a background task on fragment.controllerTasks; the move codes
 * open MailFolderToMessage instead. Long keys sent through arg1 and arg2 are narrowed to int by
 * the senders and widened back on receipt. Keys kept at full width travel in obj, either as a Long
 * or inside a SumupRow. Booleans travel as 1 or 0.
 */
package com.zendato.email.activity;

import android.os.Handler;
import android.os.Message;

import com.zendato.email.util.EmailUtility;

import java.util.ArrayList;
import java.util.Enumeration;

final class MessageListHandler extends Handler {
    final MailMessageListFragment fragment;

    MessageListHandler(MailMessageListFragment listFragment) {
        fragment = listFragment;
    }

    /**
     * The byte argument is ignored; this constructor only delegates.
     */
    MessageListHandler(MailMessageListFragment listFragment, byte unused) {
        this(listFragment);
    }

    @Override
    public final void handleMessage(Message message) {
        // Codes other than 1 to 10 fall through the switch with no effect.
        switch (message.what) {
        case 1:
            // arg1 holds the list position passed to deleteSelected.
            new DeleteMessagesTask(fragment, fragment.controllerTasks, message.arg1, (byte) 0).execute(new Void[0]);
            break;

        case 2:
            // An empty selection makes a move request do nothing.
            if (!fragment.selectedMap.isEmpty()) {
                // For account type 1 with a current account set, every selected key is sent under
                // the current account and mailbox without checking each item.
                if (fragment.accountType == 1 && fragment.currentAccountKey != -1L) {
                    Enumeration items = fragment.selectedMap.elements();
                    long messageKeys[] = new long[fragment.selectedMap.size()];
                    int index = 0;
                    while (items.hasMoreElements()) {
                        SelectedItem item = (SelectedItem) items.nextElement();
                        messageKeys[index] = item.messageKey;
                        index++;
                    }
                    MailFolderToMessage.start(fragment.hostActivity, fragment.currentAccountKey, fragment.currentMailboxKey, messageKeys);
                } else {
                    // Otherwise the first item fixes the account and mailbox, and each later item
                    // must match them. For items in mailboxes 5, 5 and 7, the loop stops at the
                    // third item and no move screen is opened.
                    long accountKey = -1L;
                    long mailboxKey = -1L;
                    int index = 0;
                    Enumeration items = fragment.selectedMap.elements();
                    long messageKeys[] = new long[fragment.selectedMap.size()];
                    do {
                        if (!items.hasMoreElements()) {
                            // only send when every selected item shares one account and one mailbox
                            if (accountKey != -1L && mailboxKey != -1L)
                                MailFolderToMessage.start(fragment.hostActivity, accountKey, mailboxKey, messageKeys);
                            break;
                        }
                        SelectedItem item = (SelectedItem) items.nextElement();
                        int next = index + 1;
                        messageKeys[index] = item.messageKey;
                        if (accountKey == -1L)
                            accountKey = item.accountKey;
                        if (accountKey != item.accountKey)
                            break;
                        if (mailboxKey == -1L)
                            mailboxKey = item.mailboxKey;
                        if (mailboxKey != item.mailboxKey)
                            break;
                        index = next;
                    } while (true);
                }
            }
            break;

        case 3:
            boolean refreshFlag;
            // A nonzero arg1 comes from markSelectedRead(true).
            if (message.arg1 != 0)
                refreshFlag = true;
            else
                refreshFlag = false;
            new UnreadMessagesTask(fragment, fragment.controllerTasks, refreshFlag).execute(new Void[0]);
            break;

        case 4:
            // The message key travels in obj as a Long, so it keeps all 64 bits; only the position
            // uses arg1.
            long messageKey = ((Long) message.obj).longValue();
            int position = message.arg1;
            new DeleteMessageTask(fragment, fragment.controllerTasks, messageKey, position).execute(new Void[0]);
            break;

        case 5:
            // Account and mailbox keys are widened back from the int values moveMessage stored.
            long moveAccountKey = message.arg1;
            long moveMailboxKey = message.arg2;
            Long movedMessageKey = (Long) message.obj;
            MailFolderToMessage.start(fragment.hostActivity, moveAccountKey, moveMailboxKey, new long[] {
                movedMessageKey.longValue()
            });
            break;

        case 6:
            long readMessageKey = message.arg1;
            boolean read;
            if (message.arg2 != 0)
                read = true;
            else
                read = false;
            new UnreadMessageTask(fragment, fragment.controllerTasks, readMessageKey, read).execute(new Void[0]);
            break;

        case 7:
            long starMessageKey = message.arg1;
            boolean starred;
            if (message.arg2 != 0)
                starred = true;
            else
                starred = false;
            new FavoriteMessageTask(fragment, fragment.controllerTasks, starMessageKey, starred).execute(new Void[0]);
            break;

        case 8:
            long groupAccountKey = message.arg1;
            boolean groupFlag;
            if (message.arg2 != 0)
                groupFlag = true;
            else
                groupFlag = false;
            // The SumupRow from deleteThread carries the thread's messageId and sumupText; arg2
            // carries the flag as 1 or 0.
            new GroupDeleteTask(fragment, fragment.controllerTasks, groupAccountKey, (SumupRow) message.obj, groupFlag).execute(new Void[0]);
            break;

        case 9:
            long searchAccountKey = message.arg1;
            SumupRow searchRow = (SumupRow) message.obj;
            // The thread's message ids are fetched from the cache right here on the handler's
            // thread, not in a background task.
            ArrayList messageIds = fragment.accountCache.getThreadMessageIds(searchAccountKey, searchRow.messageId, searchRow.sumupText);
            MailFolderToMessage.start(fragment.hostActivity, searchAccountKey, searchRow.messageId, EmailUtility.toLongArray(messageIds));
            break;

        case 10:
            long updateAccountKey = message.arg1;
            SumupRow updateRow = (SumupRow) message.obj;
            // The read flag rides in the row's subject field, set by setThreadRead.
            new GroupUnreadTask(fragment, fragment.controllerTasks, updateAccountKey, updateRow).execute(new Void[0]);
            break;
        }
    }

    public final void deleteMessage(long key, int position) {
        // Message.obtain with this handler as target means sendMessage queues the message for
        // handleMessage on this handler's looper.
        Message message = Message.obtain(this, 4);
        message.obj = Long.valueOf(key);
        message.arg1 = position;
        sendMessage(message);
    }

    public final void deleteSelected(int position) {
        Message message = Message.obtain(this, 1);
        message.arg1 = position;
        sendMessage(message);
    }

    public final void moveThread(long key, long messageId, String sumupText) {
        Message message = Message.obtain(this, 9);
        SumupRow sumuprow = new SumupRow((byte) 0);
        sumuprow.messageId = messageId;
        sumuprow.sumupText = sumupText;
        // The account key is cast to int to fit arg1, while messageId and sumupText go in the
        // SumupRow at full width.
        message.arg1 = (int) key;
        message.obj = sumuprow;
        sendMessage(message);
    }

    public final void deleteThread(long key, long messageId, String sumupText, boolean enabled) {
        Message message = Message.obtain(this, 8);
        SumupRow sumuprow = new SumupRow((byte) 0);
        sumuprow.messageId = messageId;
        sumuprow.sumupText = sumupText;
        message.arg1 = (int) key;
        int value;
        if (enabled)
            value = 1;
        else
            value = 0;
        message.arg2 = value;
        message.obj = sumuprow;
        sendMessage(message);
    }

    public final void moveSelected() {
        sendMessage(Message.obtain(this, 2));
    }

    public final void markSelectedRead(boolean enabled) {
        Message message = Message.obtain(this, 3);
        int value;
        if (enabled)
            value = 1;
        else
            value = 0;
        message.arg1 = value;
        sendMessage(message);
    }

    public final void moveMessage(long accountKey, long mailboxKey, long messageKey) {
        Message message = Message.obtain(this, 5);
        // Both keys are cast to int here and widened back in handleMessage, so only values within
        // int range arrive unchanged.
        message.arg1 = (int) accountKey;
        message.arg2 = (int) mailboxKey;
        message.obj = Long.valueOf(messageKey);
        sendMessage(message);
    }

    public final void setMessageRead(long key, boolean enabled) {
        Message message = Message.obtain(this, 6);
        message.arg1 = (int) key;
        int value;
        if (enabled)
            value = 1;
        else
            value = 0;
        message.arg2 = value;
        sendMessage(message);
    }

    public final void setThreadRead(long key, long messageId, String sumupText, boolean enabled) {
        Message message = Message.obtain(this, 10);
        SumupRow sumuprow = new SumupRow((byte) 0);
        sumuprow.messageId = messageId;
        sumuprow.sumupText = sumupText;
        int value;
        if (enabled)
            value = 1;
        else
            value = 0;
        // The subject field is reused to carry the read flag as 1 or 0.
        sumuprow.subject = value;
        message.arg1 = (int) key;
        message.obj = sumuprow;
        sendMessage(message);
    }

    public final void setMessageStarred(long key, boolean enabled) {
        Message message = Message.obtain(this, 7);
        // The key is cast to int for arg1, and the starred flag goes in arg2 as 1 or 0.
        message.arg1 = (int) key;
        int value;
        if (enabled)
            value = 1;
        else
            value = 0;
        message.arg2 = value;
        sendMessage(message);
    }
}

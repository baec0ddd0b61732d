/*
 * Routes list actions of the query list fragment onto the handler's thread by message code and
 * starts the matching background task or move. The request methods pack their arguments into the
 * Message fields arg1, arg2 and obj, and handleMessage unpacks them. Code 0 reloads, 1 deletes the
 * selection, 2 moves it, 3 marks it read, 4 deletes one message, 5 moves one message, 6 marks one
 * read and 7 sets one favorite. The tasks for codes 1, 3, 4, 6 and 7 get fragment.mailboxStore as
 * their executor, and the reload gets fragment.taskExecutor.
 */
package com.zendato.email.activity;

import android.os.Handler;
import android.os.Message;

import java.util.Enumeration;

final class MessageHandler
    extends Handler
{
    final MailMessageQueryListFragment fragment;

    MessageHandler(MailMessageQueryListFragment owner)
    {
        fragment = owner;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the one-argument
     * constructor.
     */
    MessageHandler(MailMessageQueryListFragment owner, byte tag)
    {
        this(owner);
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            default:
                break;

            case 0:
                new ReloadMessageTask(fragment, fragment.taskExecutor).start(new Void[0]);
                break;

            case 1:
                boolean flag = message.arg1 == 0 ? false : true;
                // Code 1 runs QueryListDeleteMessagesTask and passes arg1 as its offline flag.
                new QueryListDeleteMessagesTask(fragment, fragment.mailboxStore, flag, (byte) 0).execute(new Void[0]);
                break;

            case 2:
                // An empty selection does nothing; otherwise the key of each selected item is
                // copied, in the map's enumeration order, into an array sized to the map.
                if (!fragment.selectedMap.isEmpty())
                {
                    Enumeration enumeration = fragment.selectedMap.elements();
                    long[] messageIds = new long[fragment.selectedMap.size()];
                    int i = 0;
                    while (enumeration.hasMoreElements())
                    {
                        SelectedItem checkedItem = (SelectedItem)enumeration.nextElement();
                        messageIds[i] = checkedItem.messageKey;
                        i++;
                    }

                    MailFolderToMessage.moveMessages(fragment.activity, fragment.accountKey, fragment.mailboxKey, messageIds);
                }
                break;

            case 4:
                // The id travels in the int field arg1 and is widened back to long here; the
                // expunge flag arrives boxed in obj.
                long messageId = message.arg1;
                boolean expunge = ((Boolean)message.obj).booleanValue();
                new QueryListDeleteMessageTask(fragment, fragment.mailboxStore, messageId, expunge).execute(new Void[0]);
                break;

            case 3:
                // flag and messageId are declared under earlier case labels and only reassigned in
                // later ones, because a switch body is one scope; removing case 1 or case 4 breaks
                // these cases.
                flag = message.arg1 == 0 ? false : true;
                new MarkReadMessagesTask(fragment, fragment.mailboxStore, flag).execute(new Void[0]);
                break;

            case 6:
                messageId = message.arg1;
                flag = message.arg2 == 0 ? false : true;
                new MarkReadMessageTask(fragment, fragment.mailboxStore, messageId, flag).execute(new Void[0]);
                break;

            case 7:
                messageId = message.arg1;
                flag = message.arg2 != 0 ? true : false;
                new QueryListFavoriteMessageTask(fragment, fragment.mailboxStore, messageId, flag).execute(new Void[0]);
                break;

            case 5:
                // No request method here sends code 5: the sender must put the account id in arg1,
                // the mailbox id in arg2 and the message id as a Long in obj.
                long accountId = message.arg1;
                long mailboxId = message.arg2;
                messageId = ((Long)message.obj).longValue();
                long messageIds[] = { messageId };

                MailFolderToMessage.moveMessages(fragment.activity, accountId, mailboxId, messageIds);
                break;
        }
    }

    public final void requestReload()
    {
        sendMessage(Message.obtain(this, 0));
    }

    public final void requestSync(boolean refresh)
    {
        Message message = Message.obtain(this, 1);
        // The boolean becomes 1 or 0 in arg1; code 1 reads any non-zero value as true.
        message.arg1 = refresh ? 1 : 0;
        sendMessage(message);
    }

    public final void requestMove()
    {
        sendMessage(Message.obtain(this, 2));
    }

    public final void requestSetRead(boolean read)
    {
        Message message = Message.obtain(this, 3);
        message.arg1 = read ? 1 : 0;
        sendMessage(message);
    }

    public final void requestDelete(long messageId, boolean expunge)
    {
        Message message = Message.obtain(this, 4);
        message.arg1 = (int)messageId;
        message.obj = Boolean.valueOf(expunge);
        sendMessage(message);
    }

    public final void requestMarkRead(long messageId, boolean read)
    {
        Message message = Message.obtain(this, 6);
        message.arg1 = (int)messageId;
        message.arg2 = read ? 1 : 0;
        sendMessage(message);
    }

    public final void requestFavorite(long messageId, boolean favorite)
    {
        Message message = Message.obtain(this, 7);
        message.arg1 = (int)messageId;
        message.arg2 = favorite ? 1 : 0;
        sendMessage(message);
    }
}

/*
 * Loads a message and its mailbox off the main thread to decide whether to open the message
 * viewer, and with which back title. doInBackground writes activity.backTitle and returns true
 * only when the message fits folderId. onPostExecute then opens MailMessageViewActivity with that
 * title and plays a zoom transition.
 */
package com.zendato.email.activity;

import android.os.AsyncTask;

import com.zendato.email.R;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.util.MailboxDisplayResources;

final class MessageTitleTask extends AsyncTask {

    private final long accountId;
    final MailMessageActivity activity;
    private final long folderId;
    private final long messageId;
	
	MessageTitleTask(MailMessageActivity mailmessageactivity, long l, long l1, long l2)
    {
        super();
        activity = mailmessageactivity;
        messageId = l;
        folderId = l1;
        accountId = l2;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        MessageRecord messagerecord = MessageRecord.restore(messageId);
        if(messagerecord != null)
        {
            MailboxRecord mailboxrecord = MailboxRecord.restore(messagerecord.mailboxKey);
            // For folderId -2, backTitle is always set to the inbox label, but the viewer opens
            // only if the mailbox exists and has type 0.
            if(folderId == -2L)
            {
                activity.backTitle = activity.getString(R.string.account_folder_list_summary_inbox);
                if(mailboxrecord != null && mailboxrecord.type == 0)
                    return Boolean.valueOf(true);
            } else
            if(folderId > 0L && messagerecord.mailboxKey == folderId && mailboxrecord != null)
            {
                MailboxDisplayResources displayresources = MailboxDisplayResources.getInstance(activity);
                activity.backTitle = displayresources.getFolderName(mailboxrecord.type);
                if(activity.backTitle == null)
                    activity.backTitle = mailboxrecord.name;
                return Boolean.valueOf(true);
            }
        }
        return Boolean.valueOf(false);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        if(((Boolean)obj).booleanValue())
        {
            MailMessageViewActivity.openMessage(activity, activity.backTitle, messageId, accountId, folderId);
            activity.overridePendingTransition(R.anim.zoom_in, R.anim.hold);
        }
    }
}

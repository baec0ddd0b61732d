package com.zendato.email.activity;

import android.widget.Toast;

import com.zendato.email.mailing.StatusListener;

/**
 * Turns status callbacks into the activity's status bar and toasts.
 */
final class SendResultListener implements StatusListener {
	
    final MailMessageActivity activity;
    
    SendResultListener(MailMessageActivity mailmessageactivity)
    {
        super();
        activity = mailmessageactivity;
    }
   
	@Override
	public final void onStatusChanged(long accountId)
    {
        activity.setStatus(6, false);
    }

	@Override
	public final void onStatusFlag(int i, long accountId, boolean flag)
    {
        // With a stacked status, fragment id 1 shows its own sync time. Other ids resolve the sync
        // time of their mailbox, which is skipped while a sync runs. With an empty stack, status 1
        // is set instead.
        if(!activity.isStatusEmpty())
        {
            StatusEntry status = activity.peekStatus();
            if(status != null)
                switch(status.fragmentId)
                {
                case 1: // '\001'
                    activity.showLastUpdate(status.syncTime, true);
                    break;

                default:
                    if(!activity.mailboxSyncManager.isSyncing())
                    {
                        long l1 = activity.mailboxSyncManager.resolveMailbox(status.mailboxId);
                        activity.showLastUpdate(l1, true);
                    }
                    break;
                }
        } else
        {
            activity.setStatus(1, true);
        }
    }

    @Override
    public final void onStatusText(int i, long accountId, String text)
    {
        // The status resets to 0 before the error text appears as a short toast.
        activity.setStatus(0, false);
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}

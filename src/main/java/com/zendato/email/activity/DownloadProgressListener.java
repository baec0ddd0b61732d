/*
 * Turns sync callbacks into the activity's status bar. Plain status and completion events set
 * status 4 or 3. Events that carry counts set status 2 and fill the progress bar and download
 * text. A bare progress event chooses between a last-update display and status 1, based on the top
 * of the activity's status stack. A detailed status event sets status 0, shows its text as a toast
 * and cancels commands through mailboxSyncManager.
 */
package com.zendato.email.activity;

import android.widget.Toast;

import com.zendato.email.R;
import com.zendato.email.mailing.CommandDispatcher;
import com.zendato.email.mailing.MessageStatusListener;

final class DownloadProgressListener implements MessageStatusListener {
    
	final MailMessageActivity activity;
    
	DownloadProgressListener(MailMessageActivity mailmessageactivity)
    {
        super();
        activity = mailmessageactivity;
    }

	@Override
	public final void onStatus(int i)
    {
        if(i == 4)
        {
            activity.setStatus(4, false);
            return;
        } else
        {
            activity.setStatus(3, false);
            return;
        }
    }

	@Override
	public final void onProgress(long l, long l1)
    {
        int i = activity.mailboxSyncManager.getState();
        // While the sync manager reports state 4, 1, 2 or 9, the status bar is left untouched and
        // lastUpdateTime is not refreshed here.
        if(i == 4 || i == 1 || i == 2 || i == 9)
        {
            return;
        } else
        {
            activity.lastUpdateTime = activity.mailboxSyncManager.getLastSyncTime();
            if(!activity.isStatusEmpty())
            {
                // The stacked entry for l1 takes its new sync time before peeking, so the top
                // entry decides what is shown.
                activity.updateStatusSyncTime(l1);
                StatusEntry status = activity.peekStatus();
                if(status == null)
                {
                    activity.setStatus(1, true);
                    return;
                }
                switch(status.fragmentId)
                {
                // Fragment id 0 leaves the current status as it is.
                case 0: // '\0'
                    return;

                case 1: // '\001'
                    activity.showLastUpdate(status.syncTime, true);
                    return;

                case 2: // '\002'
                    // Fragment id 2 shows a last update only when its mailbox is l1. Otherwise it
                    // falls back to status 1.
                    if(status.mailboxId == l1)
                    {
                        long l2 = activity.mailboxSyncManager.resolveMailbox(l1);
                        activity.showLastUpdate(l2, true);
                        return;
                    }
                    activity.setStatus(1, true);
                    return;
                }
            }
            // Reached with an empty status stack or for any unlisted fragment id.
            activity.setStatus(1, true);
            return;
        }
    }

	@Override
	public final void onProgressCounts(long l, long l1, int i, int j)
    {
        // Zero done out of zero total counts as finished, so the 0/0 percentage below is never
        // computed for it.
        if(i == 0 && j == 0)
        {
            activity.setStatus(4, false);
            return;
        }
        // The percentage of i out of j is truncated: 3 of 8 gives 100 * 0.375 = 37.5, which the
        // cast makes 37.
        int k = (int)(100F * ((float)i / (float)j));
        activity.setStatus(2, false);
        activity.progressBar.setProgress(k);
        activity.textStatusDownload.setText(activity.getString(R.string.status_progress_download_mail_fmt, (new Object[] {
            Integer.valueOf(i), Integer.valueOf(j)
        })));
    }
	
	@Override
	public final void onComplete(long l, long l1)
    {
        activity.setStatus(4, false);
    }

	@Override
	public final void onStatusDetail(int i, long accountId, long l, String text)
    {
        activity.setStatus(0, false);
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        // The cancel uses CommandDispatcher.scopeAll, not a per-account scope, so accountId is not
        // used in this method.
        activity.mailboxSyncManager.cancelScope(CommandDispatcher.scopeAll);
    }
}

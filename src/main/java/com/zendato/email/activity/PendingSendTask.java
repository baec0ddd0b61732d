/*
 * Background task that takes a set of accounts, starts push mail and asks the mail controller to
 * send pending messages for each account with unsent mail. It then cancels notifications on the
 * main thread. sendPendingMessages returns true only when the accounts' sendingCount values add up
 * to more than zero; in that case MailService is reset and every notification is cancelled.
 * Otherwise only an outbox notification that is showing is cancelled.
 */
package com.zendato.email.activity;

import android.app.NotificationManager;
import android.content.Context;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.NotificationController;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.service.MailService;
import com.zendato.email.service.MailServicePush;

final class PendingSendTask extends BackgroundTask
{

	final MailGateMain gate;

	/**
	 * pendingCount stays 0 for a null array, which makes sendPendingMessages return false before
	 * it touches the cache.
	 */
	private Account[] pendingItems = null;
    private int pendingCount = 0;

	public PendingSendTask(MailGateMain mailmaingate2, TaskExecutor taskexecutor, Account aaccount[])
    {
        super(taskexecutor);
        gate = mailmaingate2;
        pendingItems = aaccount ;
        if(pendingItems != null)
            pendingCount = pendingItems.length;
    }

    private Boolean sendPendingMessages()
    {
        int i = 0;
        try
        {
            if(pendingCount == 0) {
            	return false;
            }
            AccountCache appdatacache = AccountCache.getInstance();
            long al[] = appdatacache.getAccountIds();
            // Push starts whenever the cache holds at least one account id, whatever the pending
            // accounts are.
            if(al != null && al.length > 0)
                MailServicePush.start(gate);
            // k counts accounts with status 2 across the whole cache; when it is 0 nothing is
            // sent, though sendingCount is still summed.
            int k = appdatacache.countByStatus(2);
            Account aaccount[] = pendingItems;
            int l = aaccount.length;
            for(int j = 0; j < l; j++)
            {
                Account account1 = aaccount[j];
                i += account1.sendingCount;
                if(k > 0)
                {
                    long l1 = account1.id;
                    if(appdatacache.countUnsent(l1) > 0)
                    {
                        if(DebugLog.enabled) {
                        	DebugLog.debug("MailMainGate", (new StringBuilder("onCreate - Send Pending Messages.... sendFailCount=[")).append(k).append("]").toString());
                        }
                        gate.mailController.sendPendingMessages(l1);
                    }
                }
            }

            // For example, sendingCount values 0, 2 and 1 add up to 3, so the service is reset and
            // true is returned; if all are zero the method falls through to false.
            if(i > 0)
            {
                MailService.startReset(gate);
                return true;
            }
        }
        catch(Exception exception)
        {
            // Any exception is only logged, and the method then returns false.
            if(DebugLog.enabled) {
            	DebugLog.error("MailMainGate", (new StringBuilder("onCreate - Create Activity, Exception=[")).append(exception.getMessage()).append("]").toString(), exception);
            }
        }
        return false;
    }

    @Override
    protected final Object doInBackground()
    {
        return sendPendingMessages();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        if(((Boolean)obj).booleanValue())
        {
            NotificationController notificationcontroller1 = NotificationController.getInstance();
            NotificationManager notificationmanager1 = (NotificationManager)gate.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationcontroller1.cancelAll(notificationmanager1);
            return;
        }
        // The false path, failures included, cancels only the outbox notification, and only if the
        // controller reports it as showing.
        NotificationController notificationcontroller = NotificationController.getInstance();
        if(notificationcontroller.isOutboxShowing())
        {
            NotificationManager notificationmanager = (NotificationManager)gate.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationcontroller.cancelOutboxNotification(notificationmanager);
        }
    }
}

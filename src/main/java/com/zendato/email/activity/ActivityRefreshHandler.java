/*
 * Forwards handler messages to MailMessageActivity: a message whose what code is 20 makes the
 * activity apply its theme again, and every other code is ignored.
 */
package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.mailing.MessageListener;

final class ActivityRefreshHandler implements MessageListener
{

    final MailMessageActivity activity;

    ActivityRefreshHandler(MailMessageActivity mailmessageactivity)
    {
        super();
        activity = mailmessageactivity;
    }

    @Override
    public final void onMessage(Message message)
    {
        switch(message.what)
        {
        case 20: // '\024'
            activity.applyTheme();
            break;
        }
    }
}

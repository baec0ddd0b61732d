/*
 * Message listener for the settings fragment that moves its work onto the UI thread. Message 20
 * reloads the theme helper and refreshes all rows. Message 15 carries an account whose display
 * name is applied to its row. Other messages, and message 15 with a null account, are ignored.
 */
package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.mailing.MessageListener;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.util.ThemeHelper;

final class SettingsMessageHandler
    implements MessageListener
{
    final SlidingMenuSettingsFragment fragment;

    SettingsMessageHandler(SlidingMenuSettingsFragment slidingmenusettingsfragment)
    {
        fragment = slidingmenusettingsfragment;
    }

    public final void onMessage(Message message)
    {
        switch (message.what)
        {
        case 20:
            fragment.themeManager = ThemeHelper.getInstance();
            fragment.activity.runOnUiThread(new RefreshSettingsRunnable(this));
            break;
        case 15:
            EmailContent.Account account = (EmailContent.Account)message.obj;
            if (account != null)
            {
                fragment.activity.runOnUiThread(new AccountUpdateRunnable(this, account));
            }
            break;
        default:
            break;
        }
    }
}

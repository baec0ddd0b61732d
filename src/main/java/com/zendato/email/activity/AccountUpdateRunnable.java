package com.zendato.email.activity;

import com.zendato.email.provider.EmailContent;

import java.util.ArrayList;

final class AccountUpdateRunnable
    implements Runnable
{
    final SettingsMessageHandler handler;
    private final EmailContent.Account account;

    AccountUpdateRunnable(SettingsMessageHandler settingsmessagehandler, EmailContent.Account account1)
    {
        handler = settingsmessagehandler;
        account = account1;
    }

    /**
     * Finds the row with a matching account id and stops at the first match. The list is notified
     * only if the display name changed.
     */
    public final void run()
    {
        for (SettingsMenuItem settingsmenuitem : (ArrayList<SettingsMenuItem>) handler.fragment.items)
        {
            // Only type 0 rows are AccountMenuItems, so this check guards the cast below.
            if (settingsmenuitem.type != 0)
            {
                continue;
            }
            AccountMenuItem accountmenuitem = (AccountMenuItem)settingsmenuitem;
            com.zendato.email.provider.Account account1 = (com.zendato.email.provider.Account)accountmenuitem.account;
            if (account1.id != account.id)
            {
                continue;
            }
            if (!account1.displayName.equals(account.displayName))
            {
                accountmenuitem.title = new String(account.displayName);
                account1.displayName = account.displayName;
                handler.fragment.adapter.notifyDataSetChanged();
            }
            break;
        }
    }
}

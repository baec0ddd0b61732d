/*
 * Applies a renamed account's display name to the settings list. It finds the type-0 row whose
 * account id matches and compares names. Only when they differ does it update both the row title
 * and the stored account, then ask the adapter to redraw.
 */
package com.zendato.email.activity;

import com.zendato.email.provider.EmailContent;

import java.util.ArrayList;

final class AccountUpdateRunnable
    implements Runnable
{
    final SettingsMessageHandler handler;
    private final EmailContent.Account account;

    AccountUpdateRunnable(SettingsMessageHandler handler, EmailContent.Account account)
    {
        this.handler = handler;
        this.account = account;
    }

    public final void run()
    {
        for (SettingsMenuItem item : (ArrayList<SettingsMenuItem>) handler.fragment.items)
        {
            // Only type-0 rows are AccountMenuItems, so skipping the others keeps the cast below
            // valid.
            if (item.type != 0)
            {
                continue;
            }
            AccountMenuItem accountItem = (AccountMenuItem)item;
            com.zendato.email.provider.Account rowAccount = (com.zendato.email.provider.Account)accountItem.account;
            if (rowAccount.id != account.id)
            {
                continue;
            }
            if (!rowAccount.displayName.equals(account.displayName))
            {
                accountItem.title = new String(account.displayName);
                rowAccount.displayName = account.displayName;
                handler.fragment.adapter.notifyDataSetChanged();
            }
            // Stops at the first row with a matching id, whether or not its name changed.
            break;
        }
    }
}

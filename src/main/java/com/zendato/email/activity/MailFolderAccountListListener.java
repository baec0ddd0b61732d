package com.zendato.email.activity;

import com.zendato.email.provider.EmailContent;

/**
 * Events the account and folder list reports to its host: an account or folder chosen, an
 * account changed, the data reset.
 */
public interface MailFolderAccountListListener {

    public void onAccountChanged(MailFolderAccountListFragment fragment, EmailContent.Account account);

    public void onAccountSelected(MailFolderAccountListFragment fragment, long accountId);

    public void onDataReset();

    public void onFolderSelected(MailFolderAccountListFragment fragment, String name, long accountId, long mailboxId);
}

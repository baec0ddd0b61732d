/*
 * Outcome of account entry: a ready account together with its setup mode, or a cancellation.
 */
package com.zendato.email.activity.account;

import com.zendato.email.provider.EmailContent;

public interface AccountSetupResultListener
{
    void onAccountReady(int type, EmailContent.Account account);

    void onCancelled();
}

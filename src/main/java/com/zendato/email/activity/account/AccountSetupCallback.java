/*
 * One-method callback that signals an account setup step is done.
 */
package com.zendato.email.activity.account;

public interface AccountSetupCallback
{
    void onDone();
}

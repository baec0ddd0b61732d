/*
 * Menu row of type 0 that carries the provider account it was built from, next to its title.
 */
package com.zendato.email.activity;

public final class AccountMenuItem extends SettingsMenuItem
{
    public Object account;

    public AccountMenuItem(String s, com.zendato.email.provider.Account account1)
    {
        super(0, s, (byte)0);
        account = account1;
    }
}

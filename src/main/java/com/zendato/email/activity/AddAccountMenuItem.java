/*
 * Menu row of type 1 that holds only a title.
 */
package com.zendato.email.activity;

public final class AddAccountMenuItem extends SettingsMenuItem
{
    public AddAccountMenuItem(String s)
    {
        super(1, s, (byte)0);
    }
}

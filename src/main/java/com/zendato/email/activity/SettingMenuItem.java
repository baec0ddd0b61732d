/*
 * Menu row of type 2 for a fixed setting, identified by settingId.
 */
package com.zendato.email.activity;

public final class SettingMenuItem extends SettingsMenuItem
{
    public int settingId;

    public SettingMenuItem(int i, String s)
    {
        super(2, s, (byte)0);
        settingId = i;
    }
}

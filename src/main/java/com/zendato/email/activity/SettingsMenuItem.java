/*
 * Base settings row holding a type code (0 account, 1 add account, 2 setting), a title and an
 * optional section header.
 */
package com.zendato.email.activity;

public abstract class SettingsMenuItem
{
    public String sectionTitle;
    public String title;
    public int type;

    private SettingsMenuItem(int i, String s)
    {
        type = i;
        title = s;
    }

    SettingsMenuItem(int i, String s, byte byte0)
    {
        this(i, s);
    }
}

/*
 * Callback that receives the settings menu row a user picked.
 */
package com.zendato.email.activity;

public abstract interface SettingsItemSelectListener
{
    public abstract void onItemSelected(SettingsMenuItem item);
}

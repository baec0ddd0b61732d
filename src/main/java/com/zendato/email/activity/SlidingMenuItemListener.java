package com.zendato.email.activity;

/**
 * Callback that receives the SettingsItem picked from the sliding menu.
 */
public interface SlidingMenuItemListener {

    public abstract void onItemSelected(SettingsItem settingsitem);
}

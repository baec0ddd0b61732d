package com.zendato.email.activity;

/**
 * Callback that receives the SettingsMenuItem picked from the sliding menu.
 */
public interface SlidingMenuItemListener {

    public abstract void onItemSelected(SettingsMenuItem settingsitem);
}

package com.zendato.email.activity;

/**
 * Told which row of the settings menu was chosen.
 */
public interface SettingsCallback {

    public void onItemSelected(SettingsMenuItem item);
}

package com.zendato.email.activity.settings;

/**
 * Called when a settings page that returns no value is closed.
 */
public interface BackCallback {
    void onCancel();
}

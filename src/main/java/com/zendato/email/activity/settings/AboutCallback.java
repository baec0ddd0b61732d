package com.zendato.email.activity.settings;

/**
 * Called when the About page is left with its back button.
 */
public interface AboutCallback {
    void onBack();
}

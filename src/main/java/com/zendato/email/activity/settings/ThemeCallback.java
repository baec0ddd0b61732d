package com.zendato.email.activity.settings;

/**
 * Receives the theme chosen on the theme page, or its cancellation.
 */
public interface ThemeCallback {
    void onCancel();
    void onThemeSelected(int theme);
}

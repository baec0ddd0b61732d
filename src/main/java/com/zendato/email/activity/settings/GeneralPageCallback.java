package com.zendato.email.activity.settings;

/**
 * Results of the pages opened from the general settings: each closes its page, and a changed
 * value is shown in the list. The theme is stored by the list; the other pages store their own.
 */
final class GeneralPageCallback implements DownloadPathCallback, BackCallback, LockPatternCallback, ThemeCallback {

    GeneralPageCallback(GeneralListener listener, MailSettingsGeneralFragment fragment) {
        this.listener = listener;
        this.fragment = fragment;
    }

    @Override
    public final void onBack() {
        listener.activity.onBackPressed();
    }

    @Override
    public final void onCancel() {
        listener.activity.onBackPressed();
    }

    @Override
    public final void onPathSelected(int pathType, String path) {
        listener.activity.onBackPressed();
        fragment.reload();
    }

    @Override
    public final void onPatternCancelled() {
        listener.activity.onBackPressed();
    }

    @Override
    public final void onPatternConfirmed(boolean result) {
        listener.activity.onBackPressed();
        fragment.reload();
    }

    @Override
    public final void onThemeSelected(int theme) {
        listener.activity.onBackPressed();
        fragment.setTheme(theme);
    }

    final GeneralListener listener;
    private final MailSettingsGeneralFragment fragment;
}

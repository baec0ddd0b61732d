package com.zendato.email.activity.settings;

/**
 * Leaving the About page goes back in MailSettingsOptionActivity.
 */
final class AboutListener implements AboutCallback {

    AboutListener(MailSettingsOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBack() {
        activity.onBackPressed();
    }

    final MailSettingsOptionActivity activity;
}

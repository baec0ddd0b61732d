package com.zendato.email.activity;

import android.content.res.Configuration;

final class ConfigurationChangeRunnable implements Runnable {

    final MailMessageCompose owner;

    private final Configuration configuration;

    ConfigurationChangeRunnable(MailMessageCompose mailMessageCompose,
            Configuration mConfiguration) {
        owner = mailMessageCompose;
        configuration = mConfiguration;
    }

    @Override
    public final void run() {
        // Re-lays out all three address fields when run after a configuration change.
        owner.toAddress.refreshLayout();
        owner.ccAddress.refreshLayout();
        owner.bccAddress.refreshLayout();
    }

}

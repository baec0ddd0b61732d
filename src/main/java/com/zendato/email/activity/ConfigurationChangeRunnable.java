/*
 * Resizes the To, Cc and Bcc address fields. It uses the orientation captured when the runnable
 * was built, not the one current when it runs.
 */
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
        owner.toEdit.updateWidth(owner, configuration.orientation);
        owner.ccEdit.updateWidth(owner, configuration.orientation);
        owner.bccEdit.updateWidth(owner, configuration.orientation);
    }

}

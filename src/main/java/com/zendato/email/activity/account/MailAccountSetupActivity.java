/*
 * Base for the account setup screens that shares theme, activity-tracker and account-provider
 * singletons. It works out whether the display forces a fixed orientation and keeps each screen
 * registered with the tracker from onCreate to onDestroy. Subclasses read isFixedOrientation only
 * after calling super.onCreate, because that is where it is set.
 */
package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zendato.email.common.Logger;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.framework.ActivityTracker;
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.util.DisplayUtils;

public abstract class MailAccountSetupActivity extends Activity {
    protected ThemeManager resourceHelper = ThemeManager.getInstance();
    protected boolean isFixedOrientation = false;
    protected ActivityTracker lifecycleManager = ActivityTracker.getInstance();
    protected AccountProvider providerRegistry = AccountProvider.getInstance();

    /**
     * A null id starts nothing. The Exchange id opens the Exchange screen, and any other id opens
     * MailAccountSetupAccount with the id in the PROVIDER_ID extra. FLAG_ACTIVITY_CLEAR_TOP
     * finishes activities above an existing instance of the target.
     */
    public static void startProviderSetup(Activity activity, String providerId) {
        if (providerId != null) {
            Intent target;
            if (providerId.equals("com.zendato.email.Exchange")) {
                target = new Intent(activity, MailAccountSetupAccountExchange.class);
                target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Logger.debug();
                activity.startActivity(target);
            } else {
                target = new Intent(activity, MailAccountSetupAccount.class);
                target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                target.putExtra("com.zendato.email.PROVIDER_ID", providerId);
                Logger.debug();
                activity.startActivity(target);
            }
        }
    }

    /**
     * Calls clear on the tracker instance that every setup screen registers with.
     */
    protected final void releaseLifecycle() {
        lifecycleManager.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // True only when the display mode equals 2.
        isFixedOrientation = DisplayUtils.getInstance(this).getDisplayMode() == 2;
        lifecycleManager.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleManager.unregister(this);
    }
}

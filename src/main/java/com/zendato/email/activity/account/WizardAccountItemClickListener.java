/*
 * Starts the setup flow for the provider tapped in the account wizard's list. Only the
 * ProviderEntry's providerId decides which flow opens, and the account form also receives the
 * entry's name. Each launch is followed by the same transition override.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.R;
import com.zendato.email.activity.MailFileAttachExplore;
import com.zendato.email.provider.ProviderEntry;

final class WizardAccountItemClickListener implements AdapterView.OnItemClickListener {

    final MailAccountSetupWizardFragment fragment;

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ProviderEntry item = (ProviderEntry) parent.getItemAtPosition(position);

        // A tap for which the adapter returns null starts nothing.
        if (item != null) {
            // This provider id opens account import, Exchange its own setup and any other id the
            // account form. Every path slides up from the bottom over the held screen.
            if (item.providerId.equals("com.zendato.eggmail.Import")) {
                MailFileAttachExplore.launchAccountImport(this.fragment.activity);
                // overridePendingTransition comes right after the start call so that it applies to
                // that launch.
                this.fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
            } else if (item.providerId.equals("com.zendato.email.Exchange")) {
                MailAccountSetupActivity.startProviderSetup(this.fragment.activity, item.providerId);
                this.fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
            } else {
                // The account form receives the entry's name and providerId.
                MailAccountSetupAccountActivity.startAccountSetup(this.fragment.activity, item.name, item.providerId);
                this.fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
            }
        }
    }

    WizardAccountItemClickListener(MailAccountSetupWizardFragment fragment) {
        this.fragment = fragment;
    }
}

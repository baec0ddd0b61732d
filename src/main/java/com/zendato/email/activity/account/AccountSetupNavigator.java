/*
 * Moves the account setup activity between its pages once an account step finishes or is
 * cancelled. A cancel goes back through the activity. A ready account opens either the options
 * page or the manual settings page, each wired to the activity's matching listener and slid in
 * from the right.
 */
package com.zendato.email.activity.account;

import com.zendato.email.R;
import com.zendato.email.provider.EmailContent.Account;

final class AccountSetupNavigator implements AccountSetupResultListener {

    private final MailAccountSetupAccountActivity activity;

    @Override
    public void onCancelled() {
        MailAccountSetupAccountActivity.goBack(activity);
    }

    @Override
    public void onAccountReady(int step, Account account) {
        // Only steps 0 and 2 open a page; any other step, such as 1, falls to default and leaves
        // the current page showing.
        switch (step) {
            case 0: {
                MailAccountSetupOptionAccountFragment options = MailAccountSetupOptionAccountFragment
                    .newInstance(activity, activity.getString(R.string.previous_action), account, 0);
                options.setAccountOptionListener(activity.optionListener);
                activity.fragmentHelper.showFragment(options, R.anim.slide_to_left, R.anim.slide_from_right);
                break;
            }

            case 2: {
                MailAccountSetupAccountManualFragment manual = MailAccountSetupAccountManualFragment
                    .newInstance(activity, activity.getString(R.string.previous_action), account);
                manual.setListener(activity.manualListener);
                activity.fragmentHelper.showFragment(manual, R.anim.slide_to_left, R.anim.slide_from_right);
                break;
            }

            default:
                break;
        }
    }

    AccountSetupNavigator(MailAccountSetupAccountActivity activity) {
        this.activity = activity;
    }
}

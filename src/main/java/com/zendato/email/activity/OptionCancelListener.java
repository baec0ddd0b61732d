/*
 * Makes the close callback behave exactly like pressing back in the option activity.
 */
package com.zendato.email.activity;

final class OptionCancelListener implements CloseListener {
    final MailOptionResultActivity activity;

    OptionCancelListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClose() {
        activity.onBackPressed();
    }
}

/*
 * Host for the notification settings screen inside MailSettingsOptionActivity. A back request pops
 * the activity, and both picker requests push a MailNotifyRingToneFragment seeded with the current
 * value. The two pickers differ only in their callback: NotificationRingtoneCallback stores the
 * choice with setRingtone and NotificationSignatureCallback with setSentRingtone.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.R;
import com.zendato.email.activity.MailNotifyRingToneFragment;

final class NotificationOptionCallback implements NotificationActionListener {

    NotificationOptionCallback(MailSettingsOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBack() {
        activity.onBackPressed();
    }

    @Override
    public final void onRingtoneSelect(MailSettingsNotificationFragment fragment,
            String value) {
        final MailNotifyRingToneFragment ringToneSelect =
                MailNotifyRingToneFragment.newInstance(activity,
                        fragment.themeManager, value,
                        2);
        ringToneSelect.setListener(new NotificationRingtoneCallback(this, fragment));
        activity.layoutController.showFragment(ringToneSelect,
                R.anim.slide_to_left,
                R.anim.slide_from_right);
    }

    @Override
    public final void onSignatureEdit(MailSettingsNotificationFragment fragment,
            String value) {
        // Same picker class and arguments as onRingtoneSelect; only the installed callback decides
        // which setting receives the result.
        final MailNotifyRingToneFragment ringToneSelect =
                MailNotifyRingToneFragment.newInstance(activity,
                        fragment.themeManager, value,
                        2);
        ringToneSelect.setListener(new NotificationSignatureCallback(this, fragment));
        activity.layoutController.showFragment(ringToneSelect,
                R.anim.slide_to_left,
                R.anim.slide_from_right);
    }

    final MailSettingsOptionActivity activity;
}

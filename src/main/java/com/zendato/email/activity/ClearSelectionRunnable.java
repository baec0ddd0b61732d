package com.zendato.email.activity;

/**
 * Drops the ringtone selection of a closing picker.
 */
final class ClearSelectionRunnable implements Runnable {
    final MailNotifyRingTone activity;

    ClearSelectionRunnable(MailNotifyRingTone activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.selectedRingtone = null;
    }
}

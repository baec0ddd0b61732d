package com.zendato.email.activity;

import com.zendato.email.activity.settings.LockPatternCallback;

/**
 * On the lock screen, a confirmed pattern does nothing here. Only cancelling (the right pattern
 * drawn) closes the lock screen without animation.
 */
final class ScreenLockListener implements LockPatternCallback {
    final MailScreenLockActivity activity;

    ScreenLockListener(MailScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPatternConfirmed(boolean cancelled) {
    }

    @Override
    public final void onPatternCancelled() {
        activity.finishWithoutAnimation();
    }
}

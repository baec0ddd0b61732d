/*
 * Checks a drawn pattern against the stored lock pattern before the lock setting can change. A
 * matching drawing of three or more cells enables the bottom-right button, a mismatch shows the
 * wrong-pattern text and disables it, and shorter drawings are cleared from the view.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.util.PatternUtils;
import com.zendato.email.view.ItemsListener;

import java.util.List;

final class PatternUnlockSetupListener implements ItemsListener {
    final MailSettingsLockPatternFragment fragment;
    
    PatternUnlockSetupListener(MailSettingsLockPatternFragment mailsettingslockpatternfragment) {
        this.fragment = mailsettingslockpatternfragment;
    }
    
    @Override
    public final void onClear() {
        DebugLog.debug("MailSettingsLockPatternFragment", "onPatternCleared - clear");
        // Clearing always disables the button, so an earlier match cannot be confirmed after the
        // drawing is erased.
        fragment.statusText.setText(R.string.setting_select_screen_lock_unlock_confirm);
        fragment.bottomRightButton.setEnabled(false);
    }

    @Override
    public final void onItemsAdded(List arraylist) {
        DebugLog.debug("MailSettingsLockPatternFragment", "onPatternCellAdded - cellAdded");
    }

    @Override
    public final void onItemsRemoved(List cell_list) {
        if (!cell_list.isEmpty() && cell_list.size() >= 3) {
            // getLockPattern is dereferenced directly, so this listener expects a pattern to be
            // stored already. The two patterns are compared as PatternUtils strings.
            if (fragment.settings.getLockPattern().equals(PatternUtils.patternToString(cell_list))) {
                fragment.statusText.setText(R.string.setting_select_screen_lock_unlock_confirm);
                fragment.bottomRightButton.setEnabled(true);
            } else {
                fragment.statusText.setText(R.string.setting_select_screen_lock_signup_wrong_pattern);
                fragment.bottomRightButton.setEnabled(false);
            }
        } else {
            fragment.lockPatternView.clearPattern();
        }
    }
}

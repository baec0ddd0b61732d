/*
 * Verifies a drawn pattern against the stored lock pattern in order to unlock. A matching drawing
 * of three or more cells is reported through listener.onPatternCancelled. A mismatch clears the
 * drawing and shows the wrong-pattern text, and shorter drawings are simply cleared. Clear and add
 * events are only logged.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.util.PatternUtils;
import com.zendato.email.view.ItemsListener;

import java.util.List;

final class PatternVerifyListener implements ItemsListener {

    final MailSettingsLockPatternFragment fragment;

    PatternVerifyListener(MailSettingsLockPatternFragment mailsettingslockpatternfragment) {
        this.fragment = mailsettingslockpatternfragment;
    }

    @Override
    public final void onClear() {
        DebugLog.debug("MailSettingsLockPatternFragment", "onPatternCleared - clear");
    }

    @Override
    public final void onItemsAdded(List arraylist) {
        DebugLog.debug("MailSettingsLockPatternFragment", "onPatternCellAdded - cellAdded");
    }

    @Override
    public final void onItemsRemoved(List cell_list) {
        if (!cell_list.isEmpty() && cell_list.size() >= 3) {
            // A match calls onPatternCancelled, the same callback AttachmentPickClickListener
            // sends for the title back button.
            if (fragment.settings.getLockPattern().equals(PatternUtils.patternToString(cell_list))) {
                if(fragment.listener != null) {
                    fragment.listener.onPatternCancelled();
                }
            } else {
                fragment.lockPatternView.clearPattern();
                fragment.statusText.setText(R.string.setting_select_screen_lock_screen_wrong_pattern);
            }
        } else {
            fragment.lockPatternView.clearPattern();
        }
    }
}

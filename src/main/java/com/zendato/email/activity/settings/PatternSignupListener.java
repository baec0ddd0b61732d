/*
 * Drives the two-step pattern signup on the lock-pattern fragment, using fragment.unusedFlag as
 * the step: 0 while the first pattern is drawn, 1 while it is redrawn to confirm. At step 0 a
 * finished drawing of at least three cells is serialized with PatternUtils into
 * fragment.pendingValue. At step 1 the drawing is compared with that value. The status text and
 * both bottom buttons are updated for each outcome, and drawings shorter than three cells are
 * wiped from the view.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.util.PatternUtils;
import com.zendato.email.view.ItemsListener;

import java.util.List;

final class PatternSignupListener implements ItemsListener {

    final MailSettingsLockPatternFragment fragment;

    PatternSignupListener(MailSettingsLockPatternFragment mailsettingslockpatternfragment) {
        this.fragment = mailsettingslockpatternfragment;
    }

    @Override
    public final void onClear() {
        DebugLog.debug("MailSettingsLockPatternFragment", "onPatternCleared - clear");
        // At step 1 a clear keeps the recorded first pattern and only disables the continue
        // button. At any other step the flow resets to step 0 with both buttons disabled.
        if (fragment.unusedFlag == 1) {
            fragment.statusText.setText(R.string.setting_select_screen_lock_signup_again);
            fragment.bottomRightButton.setEnabled(false);
            fragment.bottomRightButton.setText(R.string.setting_select_screen_lock_action_continue);
        } else {
            fragment.statusText.setText(R.string.setting_select_screen_lock_signup_draw);
            fragment.bottomLeftButton.setEnabled(false);
            fragment.bottomLeftButton.setText(R.string.setting_select_screen_lock_action_retry);
            fragment.bottomRightButton.setEnabled(false);
            fragment.bottomRightButton.setText(R.string.setting_select_screen_lock_action_continue);
            fragment.unusedFlag = 0;
        }
    }

    @Override
    public final void onItemsAdded(List arraylist) {
        DebugLog.debug("MailSettingsLockPatternFragment", "onPatternCellAdded - cellAdded");
        // Enables retry during step 0 once the drawing has three cells. For example, the third
        // added cell gives size 3 and turns retry on, and later additions skip this block because
        // the button is already enabled.
        if (fragment.unusedFlag == 0 && !arraylist.isEmpty() && arraylist.size() >= 3 && !fragment.bottomLeftButton.isEnabled()) {
            fragment.bottomLeftButton.setEnabled(true);
            fragment.bottomLeftButton.setText(R.string.setting_select_screen_lock_action_retry);
        }
    }

    @Override
    public final void onItemsRemoved(List cell_list) {
        // Drawings of fewer than three cells are cleared instead of recorded, so pendingValue only
        // ever holds patterns of three or more cells.
        if (!cell_list.isEmpty() && cell_list.size() >= 3) {
            switch(fragment.unusedFlag) {
            case 0:
                fragment.pendingValue = PatternUtils.patternToString(cell_list);
                fragment.statusText.setText(R.string.setting_select_screen_lock_signup_recorded);
                fragment.bottomLeftButton.setEnabled(true);
                fragment.bottomLeftButton.setText(R.string.setting_select_screen_lock_action_retry);
                fragment.bottomRightButton.setEnabled(true);
                fragment.bottomRightButton.setText(R.string.setting_select_screen_lock_action_continue);
                break;
            case 1:
                String s = PatternUtils.patternToString(cell_list);
                // pendingValue is dereferenced without a null check, so step 1 relies on step 0
                // having stored a pattern first.
                if (fragment.pendingValue.equals(s)) {
                    fragment.statusText.setText(R.string.setting_select_screen_lock_signup_new_pattern);
                    fragment.bottomRightButton.setEnabled(true);
                    fragment.bottomRightButton.setText(R.string.setting_select_screen_lock_action_confirm);
                } else {
                    fragment.statusText.setText(R.string.setting_select_screen_lock_signup_wrong_pattern);
                    fragment.bottomRightButton.setEnabled(false);
                    fragment.bottomRightButton.setText(R.string.setting_select_screen_lock_action_confirm);
                }
                break;
            default:
                break;
            }
        } else {
            fragment.lockPatternView.clearPattern();
        }
    }
}

/*
 * Runs the two-step lock pattern setup on the fragment's bottom buttons, with the fragment's
 * unusedFlag as the step: 0 is the first drawing and 1 is the confirmation. The right button moves
 * from step 0 to step 1 by clearing the view and relabelling itself. At step 1 it saves the
 * fragment's pendingValue as the lock pattern and reports success to the listener. The left button
 * resets to step 0.
 */
package com.zendato.email.activity.settings;

import android.content.SharedPreferences;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.common.PreferenceStore;

final class LockPatternButtonListener implements View.OnClickListener {

    LockPatternButtonListener(MailSettingsLockPatternFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bottom_left:
                // Restart from the first drawing step
                fragment.unusedFlag = 0;
                fragment.lockPatternView.clearPattern();
                fragment.statusText.setText(R.string.setting_select_screen_lock_signup_draw);
                fragment.bottomLeftButton.setEnabled(false);
                // After a reset, both buttons are left disabled.
                fragment.bottomRightButton.setEnabled(false);
                break;

            case R.id.btn_bottom_right:
                // 0: first drawing, 1: confirmation drawing
                if (fragment.unusedFlag == 0) {
                    fragment.lockPatternView.clearPattern();
                    fragment.statusText.setText(R.string.setting_select_screen_lock_signup_confirm);
                    // With the right button disabled here, the step-1 branch can run only after
                    // something re-enables it.
                    fragment.bottomRightButton.setEnabled(false);
                    fragment.bottomRightButton.setText(R.string.setting_select_screen_lock_action_confirm);
                    fragment.unusedFlag = 1;
                } else if (fragment.unusedFlag == 1) {
                    // Flag values other than 0 and 1 make the right button do nothing. At step 1,
                    // pendingValue is written whatever it holds, because this listener does not
                    // compare the two drawings.
                    final SharedPreferences.Editor editor = fragment.settings.getEditor();
                    fragment.settings.putLockPattern(editor, fragment.pendingValue);
                    // The commit happens before the listener is called, so the pattern is already
                    // stored when success is reported.
                    PreferenceStore.commit(editor);

                    if (fragment.listener != null) {
                        if (fragment.listener != null) {
                            fragment.listener.onPatternConfirmed(true);
                        }
                    }
                }
                break;
        }
    }

    final MailSettingsLockPatternFragment fragment;
}

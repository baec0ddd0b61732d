/*
 * When the bottom-right button is pressed, it clears the stored lock pattern, commits the change,
 * and reports onPatternConfirmed(false) to the fragment's listener if one is set.
 */
package com.zendato.email.activity.settings;

import android.content.SharedPreferences;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.common.PreferenceStore;

final class PatternClearClickListener implements View.OnClickListener {

    final MailSettingsLockPatternFragment fragment;
    PatternClearClickListener(MailSettingsLockPatternFragment mailsettingslockpatternfragment) {
        this.fragment = mailsettingslockpatternfragment;
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
        case R.id.btn_bottom_right:
            SharedPreferences.Editor editor = fragment.settings.edit();
            // Storing null removes the pattern, and the change only persists after the commit that
            // follows.
            fragment.settings.setLockPattern(editor, null);
            PreferenceStore.commit(editor);
            if(fragment.listener != null) {
                fragment.listener.onPatternConfirmed(false);
            }
            break;
        default:
            break;
        }
    }
}

/*
 * Dialog button handler that turns off the ringtone notice setting when the dialog's checkbox is
 * ticked, then closes the dialog whichever way the box is set.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.zendato.email.common.AppSettings;
import com.zendato.email.view.OnDialogButtonListener;

/**
 * Closes the ringtone notice; with "don't show again" checked, the notice is not shown again.
 */
final class NotShowAgainListener implements OnDialogButtonListener {
    final MailNotifyRingTone activity;
    private final CheckBox checkbox;

    NotShowAgainListener(MailNotifyRingTone activity, CheckBox checkbox) {
        this.activity = activity;
        this.checkbox = checkbox;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int buttonId) {
        // The box is read at click time, so leaving it unticked keeps the setting as it was.
        if (checkbox.isChecked()) {
            AppSettings settings = AppSettings.getInstance(activity);
            SharedPreferences.Editor editor = settings.edit();
            // The change reaches storage only when commit runs on this same editor.
            settings.setRingtoneNoticeEnabled(editor, false);
            AppSettings.commit(editor);
        }
        dialog.dismiss();
    }
}

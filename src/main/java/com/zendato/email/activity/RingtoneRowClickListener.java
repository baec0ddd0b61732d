/*
 * The tapped row gets the check icon and any preview already playing is stopped. The row's entry
 * then becomes the activity's selection, which the OK button returns, and it is previewed through
 * the activity's RingtoneManager.
 */
package com.zendato.email.activity;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.common.Logger;

/**
 * Selects the tapped ringtone of the picker list and plays it; the silent row plays nothing.
 */
final class RingtoneRowClickListener implements AdapterView.OnItemClickListener {
    final MailNotifyRingTone activity;

    RingtoneRowClickListener(MailNotifyRingTone activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MailNotifyRingTone.showCheckIcon(activity, view);
        // The stop runs before the null check, so even a row without an entry silences the
        // previous preview.
        activity.ringtoneManager.stopPreviousRingtone();
        RingtoneEntry entry = (RingtoneEntry) parent.getItemAtPosition(position);
        if (entry == null) {
            return;
        }
        activity.selectedRingtone = entry;
        if (entry.uri != null) {
            try {
                RingtoneManager manager = activity.ringtoneManager;
                // The uri is mapped to its position in the manager's list, and the Ringtone at
                // that position is fetched.
                Ringtone ringtone = manager.getRingtone(manager.getRingtonePosition(Uri.parse(entry.uri)));
                if (ringtone != null) {
                    ringtone.play();
                }
            } catch (Exception e) {
                // A failed preview is only logged; the selection made above stays in place.
                Logger.warn("MailNotifyRingTone", "onItemClick - Exception=[" + e.getMessage() + "]");
            }
        }
    }
}

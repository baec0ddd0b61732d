/*
 * Handles a tap in the ringtone list. It highlights the row, stops any earlier preview, stores the
 * tapped entry as the fragment's selection and plays a preview. The preview first looks up the
 * ringtone by the position of its URI in the RingtoneManager. Failing that, it falls back to list
 * position minus one, because list row 0 is the silent entry added by RingtoneLoader. If every
 * lookup fails, it logs when debugging is on and shows an error dialog.
 */
package com.zendato.email.activity;

import android.media.Ringtone;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.view.DialogFactory;

final class RingtoneItemClickListener implements AdapterView.OnItemClickListener {
    final MailNotifyRingToneFragment fragment;

    RingtoneItemClickListener(MailNotifyRingToneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.markSelected(view);
        fragment.ringtoneManager.stopPreviousRingtone();
        RingtoneEntry entry = (RingtoneEntry) fragment.adapter.getItem(position);
        if (entry != null) {
            // The selection is stored before any playback, so tapping the silent row (no URI)
            // changes the choice without playing anything.
            fragment.ringtoneTask = entry;

            if (entry.uri != null) {
                try {
                    Uri ringtoneUri = Uri.parse(entry.uri);
                    // The URI is mapped to its row in the manager's cursor, and that row index is
                    // used to fetch a playable Ringtone.
                    int ringtonePosition = fragment.ringtoneManager.getRingtonePosition(ringtoneUri);
                    Ringtone ringtone = fragment.ringtoneManager.getRingtone(ringtonePosition);
                    if (ringtone != null) {
                        ringtone.play();
                    } else {
                        // list position is offset by the leading "silent" entry
                        ringtone = fragment.ringtoneManager.getRingtone(position - 1);
                        if (ringtone != null) {
                            ringtone.play();
                        }
                    }
                } catch (Exception e) {
                    try {
                        // Any exception on the URI path retries the position-based lookup. A null
                        // result there is turned into an exception, so both kinds of failure reach
                        // the same dialog.
                        Ringtone ringtone = fragment.ringtoneManager.getRingtone(position - 1);
                        if (ringtone != null) {
                            ringtone.play();
                        } else {
                            throw new Exception("RingTone is NULL");
                        }
                    } catch (Exception e2) {
                        if (DebugLog.enabled) {
                            String tag = "MailNotifyRingToneFragment";
                            StringBuilder sb = new StringBuilder();
                            // The logged message and stack come from the first exception, not the
                            // retry's.
                            sb.append("onItemClick - Exception=").append(e.getMessage());
                            DebugLog.logException(tag, sb.toString(), e);
                        }
                        // The dialog is built on the fragment's activity and shows the localized
                        // "ringtone does not work" message.
                        DialogFactory.createDialog(fragment.activity, null,
                                fragment.getString(R.string.setting_rigntone_notwork_notify_message),
                                4278190080L, null).show();
                    }
                }
            }
        }
    }
}

/*
 * Builds the ringtone list for the notification-sound picker and attaches its adapter. It first
 * adds a silent entry (id -1, no URI). It then appends one entry per row of a RingtoneManager
 * cursor for the fragment's ringtone type, and marks as current the entry matching the fragment's
 * saved ringtonePath. The manager and cursor are left on the fragment, where
 * RingtoneItemClickListener uses them later for previews.
 */
package com.zendato.email.activity;

import android.media.RingtoneManager;
import android.text.TextUtils;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;

final class RingtoneLoader implements Runnable {
    final MailNotifyRingToneFragment fragment;

    RingtoneLoader(MailNotifyRingToneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            // first entry stands for "no ringtone"
            RingtoneEntry rt = new RingtoneEntry();
            rt.id = -1;
            rt.title = fragment.getResources()
                    .getString(R.string.account_settings_ringtone_silent);
            rt.uri = null;

            // ringtonePlaying is true exactly when no path is saved, which makes silent the
            // current choice and turns off matching in the loop below.
            fragment.ringtonePlaying = TextUtils.isEmpty(fragment.ringtonePath);
            if (fragment.ringtonePlaying) {
                fragment.ringtoneTask = rt;
            }
            fragment.ringtoneItems.add(rt);

            fragment.ringtoneManager = new RingtoneManager(fragment.activity);
            // The type must be set before getCursor, so the cursor lists only ringtones of that
            // type.
            fragment.ringtoneManager.setType(fragment.ringtoneType);
            fragment.ringtoneCursor = fragment.ringtoneManager.getCursor();

            if (fragment.ringtoneCursor != null) {
                if (fragment.ringtoneCursor.moveToFirst()) {
                    if (DebugLog.enabled) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("onCreate - Load RingTone, RingTone Count=[")
                                .append(fragment.ringtoneCursor.getCount()).append("]");
                        DebugLog.log();
                    }

                    do {
                        RingtoneEntry rte = new RingtoneEntry();
                        // Columns 0, 1 and 2 are read as id, title and base URI.
                        rte.id = fragment.ringtoneCursor.getInt(0);
                        rte.title = fragment.ringtoneCursor.getString(1);
                        rte.uri = fragment.ringtoneCursor.getString(2);

                        // The stored URI is the base URI, then "/", then the id, so base B with id
                        // 12 becomes "B/12". This is the form compared against ringtonePath.
                        String tmp = rte.uri;
                        StringBuilder sb = new StringBuilder();
                        sb.append(tmp).append("/").append(rte.id);
                        rte.uri = sb.toString();

                        // Matching uses exact string equality, and if several rows match, the last
                        // one wins.
                        if (fragment.ringtonePath != null && !fragment.ringtonePlaying) {
                            if (fragment.ringtonePath.equals(rte.uri)) {
                                fragment.ringtoneTask = rte;
                            }
                        }

                        fragment.ringtoneItems.add(rte);
                    } while (fragment.ringtoneCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                StringBuilder sb = new StringBuilder();
                sb.append("onCeate - Exception=[").append(e.getMessage()).append("]");
                DebugLog.logMessage("MailNotifyRingToneFragment", sb.toString());
            }
        }

        // The adapter is built even after a failure, so the list still shows the entries collected
        // so far.
        fragment.adapter = fragment.ringtoneList.createAdapter(fragment.activity, fragment.ringtoneItems);
        fragment.ringtoneList.setAdapter(fragment.adapter);
    }
}

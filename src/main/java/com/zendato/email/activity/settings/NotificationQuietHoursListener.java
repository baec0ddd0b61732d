/*
 * Stores a quiet-hours range picked in the time wheel. PreferenceStore formats the six time fields
 * into the item's summary, which is also the saved preference, while the fragment's
 * formatSilentTime produces the shown value. On any exception the summary is set to null, after
 * logging in debug builds.
 */
package com.zendato.email.activity.settings;

import android.content.SharedPreferences;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.view.OnTimeSetListener;

final class NotificationQuietHoursListener implements OnTimeSetListener {

    NotificationQuietHoursListener(
            NotificationItemClickListener clickListener, SettingsTextItem item) {
        this.clickListener = clickListener;
        this.item = item;
    }

    @Override
    public final void onTimeSet(int startHour, int startMinute,
            int startMeridiem, int endHour, int endMinute, int endMeridiem) {
        try {
            final SharedPreferences.Editor editor = clickListener.fragment.settings.getEditor();
            // The summary must be set before putQuietHours saves the same string.
            // NotificationItemClickListener later parses it back into six values with
            // parseQuietHours.
            item.summary = PreferenceStore
                    .formatQuietHours(startHour, startMinute, startMeridiem, endHour, endMinute, endMeridiem);
            item.value = clickListener.fragment.formatSilentTime(
                    startHour, startMinute, startMeridiem,
                    endHour, endMinute, endMeridiem);
            clickListener.fragment.settings.putQuietHours(editor, item.summary);
            PreferenceStore.commit(editor);
            clickListener.fragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            if (DebugLog.DEBUG) {
                DebugLog.error("MailSettingsNotificationFragment",
                        "mOnClickListener.onClick - Exception=["
                                + e.getMessage() + "]", e);
            }
            // With a null summary, the next tap opens the wheel without preset times, because the
            // click handler skips parsing an empty summary.
            item.summary = null;
        }
    }

    private final SettingsTextItem item;
    final NotificationItemClickListener clickListener;
}

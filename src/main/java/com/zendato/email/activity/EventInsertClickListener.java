/*
 * Handles the calendar event screen's buttons. The left title button closes the event view. The
 * custom-app button builds an ACTION_INSERT intent for a calendar event item from the activity's
 * event fields and starts it; any exception is logged and its message is shown in a dialog.
 */
package com.zendato.email.activity;

import android.content.Intent;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.view.DialogFactory;

import java.util.GregorianCalendar;
import java.util.TimeZone;

final class EventInsertClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Intent intent = null;

        // Clicks from views with any other id are ignored.
        switch (view.getId()) {
        case R.id.btn_title_left:
            activity.closeEventView();
            break;

        case R.id.launch_custom_app_button:
            try {
                intent = new Intent(Intent.ACTION_INSERT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("title", activity.event.title);
                intent.putExtra("eventLocation", activity.event.mimeType);
                intent.putExtra("description", MailCalendarEventViewActivity
                        .convertNewlines(activity.event.contentId));
                // Both calendars use the time zone named by event.path. Because setTimeInMillis
                // followed by getTimeInMillis returns the same instant, beginTime and endTime are
                // exactly event.size and event.downloadedSize whatever the zone.
                GregorianCalendar gregoriancalendar = new GregorianCalendar(
                        TimeZone.getTimeZone(activity.event.path));
                GregorianCalendar gregoriancalendar1 = new GregorianCalendar(
                        TimeZone.getTimeZone(activity.event.path));
                gregoriancalendar.setTimeInMillis(activity.event.size);
                gregoriancalendar1.setTimeInMillis(activity.event.downloadedSize);
                intent.putExtra("beginTime", gregoriancalendar
                        .getTimeInMillis());
                intent
                        .putExtra("endTime", gregoriancalendar1
                                .getTimeInMillis());
                intent.putExtra("allDay", activity.event.downloaded);
                intent.putExtra("rrule", activity.event.label);
                intent.putExtra("rdate", activity.event.fileName);
                intent.putExtra("exrule", activity.event.contentUri);
                intent.putExtra("exdate", activity.event.token);
                // FLAG_ACTIVITY_NEW_TASK starts the receiving calendar app in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                DebugLog.error("MailImageViewActivity", "mOnClickTitleBtnListener.onClick - Exception=" + e.getMessage(), e);

                DialogFactory
                        .createDialog(activity, null, e.getMessage(), 0xff000000L, null).show();
            }
            break;
        }
    }

    final MailCalendarEventViewActivity activity;

    EventInsertClickListener(MailCalendarEventViewActivity activity) {
        this.activity = activity;
    }
}

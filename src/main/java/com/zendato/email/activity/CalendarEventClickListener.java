/*
 * Forwards a click to MailCalendarEventViewActivity.handleEventClick, passing the activity of the
 * ParseCalendarTask that created it plus the holder's current display name and fallback name.
 */
package com.zendato.email.activity;

import android.view.View;

final class CalendarEventClickListener implements View.OnClickListener {
    final ParseCalendarTask host;
    private final DisplayNameHolder source;

    CalendarEventClickListener(ParseCalendarTask parseCalendarTask, DisplayNameHolder displayNameHolder) {
        this.host = parseCalendarTask;
        this.source = displayNameHolder;
    }

    @Override
    public final void onClick(View view) {
        MailCalendarEventViewActivity.handleEventClick(host.activity, view, source.getDisplayName(), source.fallbackName);
    }
}

/*
 * When run, closes the calendar-event screen's event view; the owner is held only to make that one
 * call.
 */
package com.zendato.email.activity;

final class CalendarEventRunnable implements Runnable {

    final MailCalendarEventViewActivity owner;

    CalendarEventRunnable(MailCalendarEventViewActivity mailCalendarEventViewActivity) {
        owner = mailCalendarEventViewActivity;
    }

    @Override
    public final void run() {
        owner.closeEventView();
    }
}

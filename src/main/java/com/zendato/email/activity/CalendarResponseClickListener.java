/*
 * Sends an attendee reply to the calendar invitation shown by the owning activity when one of
 * three response buttons is clicked. The reply is a SendResponseTask built from the account's
 * email address and sender name. Clicks go through only while the calendar helper reports status
 * 0. The response buttons are disabled before any task starts.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.Toast;

import com.zendato.email.R;
import com.zendato.email.mail.MailAddress;

final class CalendarResponseClickListener implements View.OnClickListener {

    /**
     * Owning activity, which supplies the calendar helper, the account and the response buttons.
     */
    final MailCalendarEventViewActivity activity;

    CalendarResponseClickListener(final MailCalendarEventViewActivity eventViewActivity) {
        activity = eventViewActivity;
    }

    @Override
    public final void onClick(final View view) {
        // Any status other than 0 makes the click do nothing: no task, no toast and no change to
        // the buttons.
        if (activity.calendarHelper.getStatus() == 0) {

            // This runs before the switch, so a view id that matches no case still leaves the
            // buttons disabled with no task started.
            activity.setResponseButtonsEnabled(false);
            final MailAddress mailAddress;

            switch (view.getId()) {
                case R.id.response_yes_button:
                    mailAddress = new MailAddress(activity.account.getEmailAddress(), activity.account.getSenderName());
                    // Yes sends response code 1, maybe sends 4 and no sends 2. Each builds a fresh
                    // sender address from the account.
                    new SendResponseTask(activity, activity.calendarHelper, mailAddress, 1).executeTask(new Void[0]);
                    break;

                case R.id.response_maybe_button:
                    mailAddress = new MailAddress(activity.account.getEmailAddress(), activity.account.getSenderName());
                    new SendResponseTask(activity, activity.calendarHelper, mailAddress, 4).executeTask(new Void[0]);
                    break;

                case R.id.response_no_button:
                    mailAddress = new MailAddress(activity.account.getEmailAddress(), activity.account.getSenderName());
                    new SendResponseTask(activity, activity.calendarHelper, mailAddress, 2).executeTask(new Void[0]);
                    break;
            }
            // The toast shows for any click that passes the status check.
            Toast.makeText(activity, R.string.status_sending_messages, Toast.LENGTH_SHORT).show();
        }
    }

}

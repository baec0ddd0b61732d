package com.zendato.email.activity;

import android.view.View;

/**
 * Forwards a click to handleEventClick with the Attendee stored in the view's tag. Views without
 * a tag are ignored.
 */
final class ViewTagClickListener implements View.OnClickListener {
	final MailCalendarEventViewActivity activity;

	ViewTagClickListener(MailCalendarEventViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
    	Object attendee = v.getTag();
    	if (attendee != null) {
    		MailCalendarEventViewActivity.handleEventClick(activity,
    				v, ((Attendee)attendee).getDisplayName(), ((Attendee)attendee).getEmail());
    	}
	}

}

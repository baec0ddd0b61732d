package com.zendato.email.activity;

import android.content.ActivityNotFoundException;
import android.view.MotionEvent;
import android.view.View;

/**
 * Passes each touch to the view's own handling. An ActivityNotFoundException is swallowed and the
 * touch counts as handled.
 */
final class TouchPassthroughListener implements View.OnTouchListener {

	final ParseCalendarTask listener;

	TouchPassthroughListener(ParseCalendarTask parseCalendarTask) {
		// Assign the value as the package-scoped variable
		this.listener = parseCalendarTask;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		try {
			return view.onTouchEvent(event);
		}
		catch (ActivityNotFoundException e) {
			// Ignored; the touch is reported as handled
		}

		return true;
	}
}

/*
 * Forwards the outcome of a calendar-event request to the owning activity by calling its
 * endRequest with true. The same call is made on success and on failure, and the account id,
 * message id and answer text are not read.
 */
package com.zendato.email.activity;

import com.zendato.email.mailing.ResultListener;

/**
 * カレンダーイベントに対するハンドラ.
 */
final class CalendarEventListener implements ResultListener {
	
	final MailCalendarEventViewActivity activity;
	
	/**
	 * Constructor.
	 * @param calendarEventViewActivity activity
	 */
	CalendarEventListener(MailCalendarEventViewActivity calendarEventViewActivity) {
		activity = calendarEventViewActivity;
	}
	
	/**
	 * 正常時の処理.
	 */
	@Override
	public final void onSuccess(long accountId, long messageId) {
		activity.endRequest(true);
	}

	/**
	 * 失敗時の処理.
	 */
	@Override
	public final void onFailure(long accountId, long messageId, final String answer) {
		activity.endRequest(true);
	}

}

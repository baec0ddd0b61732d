package com.zendato.email.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.util.Linkify;

import java.util.Formatter;
import java.util.Locale;

/**
 * Texts of a calendar invitation: the "when" date and time lines, and a linked location.
 */
public final class DateTimeFormatter {

	private DateTimeFormatter() {
	}

	/** The day of the event, or its range of days when it lasts whole days. */
	public static String formatWhenDate(Context context, long start, long end, String timeZone, boolean allDay) {
		int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR;
		return format(context, start, allDay ? end : start, flags, timeZone);
	}

	/** The span of time from start to end. */
	public static String formatWhenTime(Context context, long start, long end, String timeZone) {
		int flags = DateUtils.FORMAT_SHOW_TIME;
		if (DateFormat.is24HourFormat(context)) {
			flags |= DateUtils.FORMAT_24HOUR;
		}
		return format(context, start, end, flags, timeZone);
	}

	/** The text with its web addresses, e-mail addresses and phone numbers as links. */
	public static SpannableString linkify(String text) {
		SpannableString spannable = new SpannableString(text);
		Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		return spannable;
	}

	private static String format(Context context, long start, long end, int flags, String timeZone) {
		Formatter formatter = new Formatter(new StringBuilder(50), Locale.getDefault());
		return DateUtils.formatDateRange(context, formatter, start, end, flags, timeZone).toString();
	}
}

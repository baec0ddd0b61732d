package com.zendato.email.util;

import android.os.AsyncTask;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the list and message screens show them, and the screens' task and field helpers.
 */
public final class DateUtils {

	private DateUtils() {
	}

	public static String formatDate(Date date) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
	}

	public static String formatTime(Date date) {
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
	}

	public static String formatDateTime(Date date) {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
	}

	/** Whether the date falls on the current day in the default time zone. */
	public static boolean isToday(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
	}

	public static void cancelTask(AsyncTask task) {
		EmailUtility.cancelTask(task);
	}

	public static void cancelTask(AsyncTask task, boolean mayInterruptIfRunning) {
		EmailUtility.cancelTask(task, mayInterruptIfRunning);
	}

	public static boolean hasText(TextView field) {
		return InputValidator.hasText(field);
	}

	public static boolean isValidInput(TextView field) {
		return InputValidator.hasText(field);
	}
}

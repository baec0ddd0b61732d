package com.zendato.email.util;

import android.os.AsyncTask;
import android.util.Base64;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Helpers of the screens and the mail engine: task cancelling, the stored form of passwords,
 * counts and sizes as text, folder paths, ids and MIME boundaries.
 */
public final class EmailUtility {

	private EmailUtility() {
	}

	/** Cancels, interrupting it, a task that has not finished. */
	public static void cancelTask(AsyncTask task) {
		cancelTask(task, true);
	}

	public static void cancelTask(AsyncTask task, boolean mayInterruptIfRunning) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(mayInterruptIfRunning);
		}
	}

	public static boolean isTaskRunning(AsyncTask task) {
		return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
	}

	/** The form a password is kept in inside a server URI. */
	public static String encrypt(String password) {
		return Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
	}

	/** The password kept in a server URI by encrypt. */
	public static String decrypt(String stored) {
		return new String(Base64.decode(stored, Base64.URL_SAFE), StandardCharsets.UTF_8);
	}

	public static String decodePassword(String stored) {
		return decrypt(stored);
	}

	/** Counts above 999 show as "999+". */
	public static String formatBadgeCount(int count) {
		return count > 999 ? "999+" : Integer.toString(count);
	}

	public static String formatDateTime(Date date) {
		return DateUtils.formatDateTime(date);
	}

	/** A byte count as "512 B", "1.5 KB", "2.3 MB" or "1.1 GB". */
	public static String formatFileSize(double size) {
		String[] units = {"B", "KB", "MB", "GB"};
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return new DecimalFormat(unit == 0 ? "0" : "0.#").format(size) + " " + units[unit];
	}

	public static String formatSize(long size) {
		return formatFileSize(size);
	}

	/** How an image inserted into a signature is aligned to its line. */
	public static String getImageGravity() {
		return "baseline";
	}

	public static boolean requiredFieldValid(TextView field) {
		return InputValidator.hasText(field);
	}

	/** The part before the last separator: the parent of a folder path, "" for a top folder. */
	public static String substringBeforeLast(String text, String separator) {
		if (text == null) {
			return null;
		}
		if (separator == null || separator.length() == 0) {
			return "";
		}
		int index = text.lastIndexOf(separator);
		return index < 0 ? "" : text.substring(0, index);
	}

	public static List<Long> toList(long[] values) {
		ArrayList<Long> list = new ArrayList<Long>(values.length);
		for (long value : values) {
			list.add(value);
		}
		return list;
	}

	public static long[] toLongArray(Collection values) {
		long[] result = new long[values.size()];
		Iterator it = values.iterator();
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Number) it.next()).longValue();
		}
		return result;
	}

	public static File uniqueFile(File dir, String name) throws IOException {
		return FileNames.createUniqueFile(dir, name);
	}

	public static String generateBoundary() {
		return "--_Part_" + UUID.randomUUID().toString().replace("-", "");
	}

	public static String generateMessageId() {
		return "<" + UUID.randomUUID().toString() + "." + System.currentTimeMillis() + "@localhost>";
	}
}

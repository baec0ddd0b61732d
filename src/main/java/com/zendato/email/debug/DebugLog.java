/*
 * Debug, info and warning calls pass through isOn, while error calls skip it. All of them reach
 * write, which prints to the Android log and hands the same text to the shared DebugLogSession.
 * Starting the session therefore enables every level without setting any flag. The many short
 * aliases only forward to these methods, and the no-argument methods do nothing.
 */
package com.zendato.email.debug;

import android.util.Log;

/**
 * Process-wide debug log. Messages go to the Android log while logging is enabled; errors are
 * always written. While the debug session runs, every written line is also appended to its file.
 */
public final class DebugLog {

	public static boolean enabled = false;
	public static boolean ENABLED = false;
	public static boolean DEBUG = false;
	public static boolean debugEnabled = false;
	public static boolean verbose = false;
	public static boolean verboseEnabled = false;
	public static boolean logMail = false;
	public static boolean logSync = false;
	public static boolean logDb = false;
	public static boolean logUi = false;
	public static boolean logAttach = false;
	public static boolean logAuth = false;

	private static final DebugLogSession session = new DebugLogSession();

	private DebugLog() {
	}

	public static DebugLogSession getSession() {
		return session;
	}

	public static void trace() {
	}

	public static void log() {
	}

	public static void dump() {
	}

	public static void flush() {
	}

	public static void logPush() {
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (isOn()) {
			write(Log.DEBUG, tag, msg, null);
		}
	}

	public static void info(String tag, String msg) {
		if (isOn()) {
			write(Log.INFO, tag, msg, null);
		}
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logMessage(String tag, String msg) {
		debug(tag, msg);
	}

	public static void w(String tag, String msg) {
		warn(tag, msg);
	}

	public static void warn(String tag, String msg) {
		if (isOn()) {
			write(Log.WARN, tag, msg, null);
		}
	}

	public static void error(String tag, String msg) {
		write(Log.ERROR, tag, msg, null);
	}

	public static void error(String tag, String msg, Throwable tr) {
		write(Log.ERROR, tag, msg, tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		error(tag, msg, tr);
	}

	public static void log(String tag, String msg, Throwable tr) {
		error(tag, msg, tr);
	}

	public static void logError(String tag, String msg, Throwable tr) {
		error(tag, msg, tr);
	}

	public static void logException(String tag, String msg, Throwable tr) {
		error(tag, msg, tr);
	}

	public static void exception(String tag, String msg, Throwable tr) {
		error(tag, msg, tr);
	}

	/**
	 * Of the boolean flags, only enabled and debugEnabled are read here; the others do not affect
	 * output.
	 */
	private static boolean isOn() {
		return enabled || debugEnabled || session.isActive();
	}

	private static void write(int priority, String tag, String msg, Throwable tr) {
		// String.valueOf turns a null message into the text "null" instead of throwing. A
		// throwable's stack trace follows on a new line.
		String text = String.valueOf(msg);
		if (tr != null) {
			text = text + '\n' + Log.getStackTraceString(tr);
		}
		Log.println(priority, String.valueOf(tag), text);
		// Called on every write; the session itself drops the line when no file is open.
		session.append(priority, tag, text);
	}
}

package com.zendato.email.common;

import com.zendato.email.debug.DebugLog;

/**
 * Log switches and calls of the push and layout classes, handed on to DebugLog.
 */
public final class EmailLog {

	public static boolean enabled = false;
	public static boolean LOG_DEBUG = false;
	public static boolean LOG_ERRORS = true;

	private EmailLog() {
	}

	public static void trace() {
	}

	public static void debug(String tag, String msg) {
		DebugLog.debug(tag, msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		DebugLog.error(tag, msg, tr);
	}
}

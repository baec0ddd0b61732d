/*
 * Hands static log calls on to DebugLog. The tagged calls pass their tag and message through
 * unchanged, the calls without arguments do nothing, and the Context overload logs the exception
 * and also shows it in a long toast.
 */
package com.zendato.email.common;

import android.content.Context;
import android.widget.Toast;

import com.zendato.email.debug.DebugLog;

/**
 * Static log calls of the activity screens, handed on to DebugLog; an error with a context is
 * also shown to the user.
 */
public final class Logger {

	private Logger() {
	}

	public static void trace() {
	}

	public static void log() {
	}

	public static void debug() {
	}

	public static void logCallSite() {
	}

	public static void logState() {
	}

	public static void debug(String tag, String msg) {
		DebugLog.debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		DebugLog.info(tag, msg);
	}

	public static void warn(String tag, String msg) {
		DebugLog.warn(tag, msg);
	}

	public static void error(String tag, String msg) {
		DebugLog.error(tag, msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		DebugLog.error(tag, msg, tr);
	}

	/**
	 * The context must not be null, because its class name becomes the tag; a null message is
	 * logged as the text "null".
	 */
	public static void error(Context context, Exception ex) {
		DebugLog.error(context.getClass().getSimpleName(), String.valueOf(ex.getMessage()), ex);
		showError(context, ex);
	}

	public static void showError(Context context, Exception ex) {
		// Falls back to toString when the message is null, so the toast always has text.
		Toast.makeText(context, ex.getMessage() != null ? ex.getMessage() : ex.toString(), Toast.LENGTH_LONG).show();
	}
}

/*
 * A thin front on DebugLog's session for the debug screen. start and stop do nothing when the
 * session is already in that state, because the session checks.
 */
package com.zendato.email.debug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zendato.email.R;
import com.zendato.email.activity.MailMessageCompose;

/**
 * The debug screen's file logger: starts and stops the DebugLog session and sends its file.
 */
public final class Logger {

	private static final Logger instance = new Logger();

	public static Logger getInstance() {
		return instance;
	}

	public boolean isStarted() {
		return DebugLog.getSession().isActive();
	}

	public void start() {
		DebugLog.getSession().start();
	}

	public void stop() {
		DebugLog.getSession().stop();
	}

	public void sendLogFile(Context context) {
		// Opens the app's own compose screen with a SEND action, a subject, a body text and the
		// log file attached by file URI. The file's existence is not checked first.
		Intent intent = new Intent(context, MailMessageCompose.class);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Debug Message [InoMail]");
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.send_debug_message_with_agreement));
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(DebugLogSession.getLogFile()));
		context.startActivity(intent);
	}
}

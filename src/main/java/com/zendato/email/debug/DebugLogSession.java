/*
 * Keeps one append-mode writer that exists only between start and stop. Every method locks the
 * instance, so lines from several threads are not interleaved.
 */
package com.zendato.email.debug;

import android.util.Log;

import com.zendato.email.provider.AttachmentProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The debug log file session: while active, each line DebugLog writes is appended to
 * "inomail_debug.log" in the attachment directory, the file the debug screen sends and deletes.
 */
public final class DebugLogSession {

	public static final String FILE_NAME = "inomail_debug.log";

	private Writer writer;

	public static File getLogFile() {
		return new File(AttachmentProvider.getAttachmentDir(), FILE_NAME);
	}

	public synchronized boolean isActive() {
		return writer != null;
	}

	public synchronized void start() {
		if (writer != null) {
			return;
		}
		try {
			File file = getLogFile();
			file.getParentFile().mkdirs();
			// Append mode keeps lines from earlier sessions. If opening fails, writer stays null
			// and the session stays inactive.
			writer = new FileWriter(file, true);
		} catch (IOException e) {
			Log.e("DebugLogSession", "start", e);
		}
	}

	public synchronized void stop() {
		if (writer == null) {
			return;
		}
		try {
			writer.close();
		} catch (IOException e) {
			Log.e("DebugLogSession", "stop", e);
		}
		// Cleared even when close fails, so isActive turns false either way.
		writer = null;
	}

	synchronized void append(int priority, String tag, String text) {
		if (writer == null) {
			return;
		}
		try {
			// The level letter comes from the Android priority: Log.WARN (5) minus Log.VERBOSE (2)
			// gives index 3, which is 'W'. Out-of-range priorities clamp to the first or last
			// letter.
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
					+ " " + "VDIWEA".charAt(Math.max(0, Math.min(5, priority - Log.VERBOSE)))
					+ "/" + tag + ": " + text + "\n");
			// Flushed after each line, so the file holds every line written so far even without
			// stop.
			writer.flush();
		} catch (IOException e) {
			Log.e("DebugLogSession", "append", e);
		}
	}
}

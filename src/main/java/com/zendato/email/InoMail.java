package com.zendato.email;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * The application: keeps the application context for the helpers, and holds the MIME type lists
 * the screens match attachments against. The mail controller is built by ControllerFactory on its
 * first use, which is on the main thread (the gate screen, the mail service).
 */
public class InoMail extends Application {

	public static Context context;

	public static final String[] IMAGE_MIME_TYPES = {"image/*"};
	public static final String[] VIDEO_MIME_TYPES = {"video/*"};
	public static final String[] ATTACHMENT_MIME_TYPES = {"*/*"};
	public static final String[] ACCEPTED_ATTACHMENT_TYPES = {"*/*"};
	public static final String[] MEDIA_TYPES = {"image/*", "video/*", "audio/*"};
	public static final String[] mimeTypes = {"*/*"};
	public static final String[] IMAGE_TYPE = IMAGE_MIME_TYPES;
	public static final String[] CALENDAR_TYPE = {"text/calendar"};
	public static final String[] MEDIA_SCAN_FLAG = MEDIA_TYPES;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static String getDefaultDelimiter() {
		return "/";
	}

	public static String getDefaultPrefix() {
		return "";
	}

	/**
	 * Reschedules the mail service after accounts were added or changed. The service is named
	 * rather than referenced, so the application class stays apart from the mail engine.
	 */
	public static void refreshAccounts(Context context) {
		Intent intent = new Intent("com.zendato.email.intent.action.MAIL_SERVICE_RESCHEDULE");
		intent.setClassName(context, "com.zendato.email.service.MailService");
		context.startService(intent);
	}

	public static void refreshServices(Context context) {
		refreshAccounts(context);
	}

	public static void updateServices(Context context) {
		refreshAccounts(context);
	}
}

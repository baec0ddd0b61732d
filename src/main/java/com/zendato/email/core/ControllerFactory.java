package com.zendato.email.core;

import android.content.Context;

import com.zendato.email.mailing.MailingController;

/**
 * Hands out the application's one MailingController. The first call must come from a thread
 * with a Looper (InoMail makes it on the main thread).
 */
public final class ControllerFactory {

	private static MailingController controller;

	private ControllerFactory() {
	}

	public static synchronized MailingController getController(Context context) {
		if (controller == null) {
			controller = new MailingController(context.getApplicationContext());
		}
		return controller;
	}

	public static MailingController create(Context context) {
		return getController(context);
	}

	public static MailingController getMailingController(Context context) {
		return getController(context);
	}
}

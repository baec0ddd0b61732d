/*
 * Lazily creates one AccountChangeNotifier under the class lock and returns it from all three
 * getters. The Application passed on the first call is the one the notifier keeps, and later
 * arguments are ignored.
 */
package com.zendato.email.framework;

import android.app.Application;

import com.zendato.email.controller.AccountChangeNotifier;
import com.zendato.email.core.ControllerFactory;

/**
 * Hands out the application's one AccountChangeNotifier, built on the one MailingController.
 */
public final class AppComponents {

	private static AccountChangeNotifier notifier;

	private AppComponents() {
	}

	public static synchronized AccountChangeNotifier getAccountChangeNotifier(Application application) {
		if (notifier == null) {
			notifier = new AccountChangeNotifier(application, ControllerFactory.getController(application));
		}
		return notifier;
	}

	public static AccountChangeNotifier getAccountNotifier(Application application) {
		return getAccountChangeNotifier(application);
	}

	/**
	 * Returns the same object as the other two getters.
	 */
	public static AccountChangeNotifier getController(Application application) {
		return getAccountChangeNotifier(application);
	}
}

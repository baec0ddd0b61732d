package com.zendato.email.common;

import android.content.Context;

import java.io.File;

/**
 * The save-folder settings under the names MailingController uses; kept in PreferenceStore.
 */
public final class Preferences extends PreferenceStore {

	private static Preferences instance;

	private Preferences(Context context) {
		super(context);
	}

	public static synchronized Preferences getInstance(Context context) {
		if (instance == null) {
			instance = new Preferences(context);
		}
		return instance;
	}

	public File getDownloadFolder() {
		return getDownloadDirectory();
	}
}

package com.zendato.email.core;

import android.app.Application;

import com.zendato.email.util.EmailHelper;

/**
 * Hands out the EmailHelper that the attachment viewer saves files with.
 */
public final class EmailController {

	private EmailController() {
	}

	public static EmailHelper getInstance(Application application) {
		return EmailHelper.getInstance();
	}
}

package com.zendato.email.util;

/**
 * FileNames as the attachment viewer's saving helper.
 */
public final class EmailHelper extends FileNames {

	private static final EmailHelper instance = new EmailHelper();

	private EmailHelper() {
	}

	public static EmailHelper getInstance() {
		return instance;
	}
}

/*
 * Holds a reference to a MailCloudPrintActivity and has no behaviour of its own.
 */
package com.zendato.email.activity;

public final class MailCloudPrintHelper {
	final MailCloudPrintActivity activity;

	public MailCloudPrintHelper(MailCloudPrintActivity activity) {
		this.activity = activity;
	}
}

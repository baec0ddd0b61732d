/*
 * MailException with error code 0 and no message; the protected constructor of this final class
 * allows creation only within this package.
 */
package com.zendato.email.mail;

public final class MailGenericException extends MailException {
	
	protected MailGenericException() {
		super((int)0);
	}
}

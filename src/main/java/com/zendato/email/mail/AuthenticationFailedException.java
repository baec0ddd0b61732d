package com.zendato.email.mail;

/**
 * The server refused the user name or password; error code 5.
 */
public final class AuthenticationFailedException extends MailException {

	public AuthenticationFailedException(final String message, final Throwable throwable) {
		super(5, message, throwable);
	}
}

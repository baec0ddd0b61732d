package com.zendato.email.mail;

/**
 * The server's certificate was not accepted; error code 11.
 */
public final class CertificateValidationException extends MailException {

	public CertificateValidationException(final String message, final Throwable throwable) {
		super(11, message, throwable);
	}
}

/*
 * Checked mail exception carrying an integer error code. The code is 0 in the constructors that
 * take only a message, and isFatal is true only for code 1.
 */
package com.zendato.email.mail;

/**
 * MailException
 */
public class MailException extends Exception {

	protected int	errorCode;
	
	public MailException(final String message) {
		super(message);
		this.errorCode = 0;
	}

	public MailException(final String message, final Throwable throwable) {
		super(message, throwable);
		this.errorCode = 0;
	}
	
	/**
	 * The code-only constructor leaves the exception message null.
	 */
	public MailException(final int errorCode) {
		this.errorCode = errorCode;
	}
	
	public MailException(final int errorCode, final String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public MailException(final int errorCode, final String message, final Throwable throwable) {
		super(message, throwable);
		this.errorCode = errorCode;
	}

	public final int getErrorCode() {
		return this.errorCode;
	}

	public final boolean isFatal() {
		return this.errorCode == 1;
	}
}

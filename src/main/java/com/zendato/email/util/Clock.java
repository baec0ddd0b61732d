package com.zendato.email.util;

/**
 * The current time, read through one instance.
 */
public final class Clock {

	public static final Clock INSTANCE = new Clock();

	private Clock() {
	}

	public long now() {
		return System.currentTimeMillis();
	}
}

package com.zendato.email.util;

/**
 * String helpers of the mail engine.
 */
public final class Utility {

	private Utility() {
	}

	/** The part after the last separator, or the whole text when it has none. */
	public static String substringAfterLast(String text, String separator) {
		if (text == null || separator == null || separator.length() == 0) {
			return text;
		}
		int index = text.lastIndexOf(separator);
		return index < 0 ? text : text.substring(index + separator.length());
	}
}

package com.zendato.email.util;

import android.widget.TextView;

/**
 * Checks that a form field is filled in.
 */
public final class InputValidator {

	private InputValidator() {
	}

	/** Whether the field holds text other than blanks. */
	public static boolean hasText(TextView field) {
		return field.getText().toString().trim().length() > 0;
	}
}

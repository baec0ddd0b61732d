/*
 * Strips every separator character from typed or pasted text, and returns null to keep input that
 * has none.
 */
package com.zendato.email.activity;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps the folder hierarchy separator out of a new folder's name in MailFolderList.
 */
final class MailboxNameFilter implements InputFilter {
	final MailFolderList activity;
	private final char separator;

	MailboxNameFilter(MailFolderList activity, char separator) {
		this.activity = activity;
		this.separator = separator;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Stays null while no separator is seen, which tells the framework to accept source
		// unchanged.
		StringBuilder kept = null;
		for (int i = start; i < end; i++) {
			if (source.charAt(i) == separator) {
				if (kept == null) {
					// Starts with the text before the first separator, and later non-separator
					// characters are appended; with separator '/' and source "a/b/c" the result is
					// "abc".
					kept = new StringBuilder(source.subSequence(start, i));
				}
			} else if (kept != null) {
				kept.append(source.charAt(i));
			}
		}
		return kept == null ? null : kept.toString();
	}
}

package com.zendato.email.activity.account;

/**
 * One choice of an account option: its label and its value.
 */
final class AccountOptionEntry {
	final String label;
	final Object value;

	AccountOptionEntry(String label, Object value) {
		this.label = label;
		this.value = value;
	}
}

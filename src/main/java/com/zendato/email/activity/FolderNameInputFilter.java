/*
 * The delimiter is read from the account's inbox on every edit. With no inbox or a zero delimiter
 * the filter returns null, which keeps the typed text; otherwise a MailboxNameFilter for that
 * character decides.
 */
package com.zendato.email.activity;

import android.text.InputFilter;
import android.text.Spanned;

import com.zendato.email.provider.MailboxRecord;

/**
 * Keeps the account's folder hierarchy separator out of a new folder's name in
 * MailFolderListFragment.
 */
final class FolderNameInputFilter implements InputFilter {
	final MailFolderListFragment fragment;

	FolderNameInputFilter(MailFolderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		MailboxRecord inbox = MailboxRecord.findByType(fragment.folderListId, 0);
		if (inbox == null || inbox.delimiter == 0) {
			return null;
		}
		return new MailboxNameFilter(null, (char)inbox.delimiter).filter(source, start, end, dest, dstart, dend);
	}
}

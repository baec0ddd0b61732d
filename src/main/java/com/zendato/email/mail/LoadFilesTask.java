package com.zendato.email.mail;

import java.util.Comparator;

/////////////////////////////////////////////////////////////////////////
// LoadFilesTask
/////////////////////////////////////////////////////////////////////////
/**
 * Orders search hits newest first, by their uid.
 */
final class LoadFilesTask implements Comparator<MessageEntry> {

	final MessageOperator owner;
	LoadFilesTask(final MessageOperator _owner) {
		this.owner = _owner;
	}

	@Override
	public final int compare(final MessageEntry a, final MessageEntry b) {
		return Long.compare(b.uid, a.uid);
	}
}

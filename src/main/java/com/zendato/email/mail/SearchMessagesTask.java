/*
 * Queues a search of one account's mailbox as a timed command; execute hands the parameters to the
 * owner and reports a count to the listener, when one is given, from a finally block.
 */
package com.zendato.email.mail;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;

/////////////////////////////////////////////////////////////////////////
// SearchMessagesTask
/////////////////////////////////////////////////////////////////////////
/**
 * Runs a server search and tells the listener how many new hits were fetched (0 after an error).
 */
final class SearchMessagesTask extends TimedCommand {

	private final SyncProgressListener listener;
	private final long                 accountId;
	private final SearchParams         params;
	private final long                 folderId;
	private final SearchField          field;

	final MessageOperator owner;
	SearchMessagesTask(final MessageOperator _owner, final long priority, final SyncProgressListener _listener,
						final long _accountId, final SearchParams _params, final long _folderId, final SearchField _field) {
		super(10, priority);

		this.owner     = _owner;
		this.listener  = _listener;
		this.accountId = _accountId;
		this.params    = _params;
		this.folderId  = _folderId;
		this.field     = _field;
	}

	@Override
	public final void execute() {
		// Stays 0 when the search throws, so the listener is still called, with 0.
		int count = 0;
		try {
			count = owner.searchMessagesFromMailbox(this, accountId, params, field, folderId);
		}
		catch (Exception e) {
			// Any exception is swallowed here and logged only when debug logging is on.
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "searchMessages - Exception=[" + e.getMessage() + "]", e);
		}
		finally {
			if (listener != null)
				listener.onStatus(count);
		}
	}
}

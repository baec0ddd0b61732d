/*
 * Snapshot of one mailbox row, read from a Cursor by fixed column positions, plus an index
 * supplied by the caller.
 */
package com.zendato.email.mail;

import android.database.Cursor;

/////////////////////////////////////////////////////////////////////////
// MailboxRow
/////////////////////////////////////////////////////////////////////////
final class MailboxRow {
	
	long		id;
	boolean inbox;
	boolean syncable;
	int		syncInterval;
	int		visibleLimit;
	boolean subscribed;
	String	serverId;
	long		lastSyncTime;
	int		index;
	
	public final boolean isLocal() {
		// A null or empty serverId, or one starting with "Local-", makes the mailbox count as
		// local.
		return (serverId == null || serverId.equals("") || serverId.startsWith("Local-"));
	}
	
	public MailboxRow(final Cursor c, final int _index) {
		super();
		
		// Columns 0 to 7 must appear in exactly this order in the cursor; the integer flags count
		// as true for any nonzero value.
		this.id				= c.getLong(0);
		this.inbox			= c.getInt(1) != 0;
	    this.syncable		= c.getInt(2) != 0;
	    this.syncInterval	= c.getInt(3);
	    this.visibleLimit	= c.getInt(4);
	    this.subscribed	    = c.getInt(5) != 0;
	    this.serverId		= c.getString(6);
		this.lastSyncTime	= c.getLong(7);
		this.index			= _index;
	}
}

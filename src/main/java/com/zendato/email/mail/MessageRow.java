package com.zendato.email.mail;

import android.database.Cursor;

/////////////////////////////////////////////////////////////////////////
// MessageRow
/////////////////////////////////////////////////////////////////////////
final class MessageRow {

	long	mId;
	String	mServerId;
	boolean	mFlagRead;
	boolean	mFlagFavorite;
	int		mFlagLoaded;
	int		mFlags;
	boolean	mFlagDeleted;
	long	mServerTimeStamp;
	/**
	 * Which query the row came from: 0 stored messages, 1 pending updates, 2 pending deletes.
	 */
	int		mProjection;

	/**
	 * A null, empty or "Local-"-prefixed server id counts as local.
	 */
	public final boolean isLocal() {
		return (mServerId == null || mServerId.equals("") || mServerId.startsWith("Local-"));
	}

	/**
	 * Cursor columns must be ordered _id, syncServerId, flagRead, flagFavorite, flagLoaded, flags,
	 * flagDeleted, syncServerTimeStamp.
	 */
	public MessageRow(final Cursor c, final int projection) {
		this.mId				= c.getLong(0);
		this.mServerId			= c.getString(1);
		this.mFlagRead			= c.getInt(2) != 0;
		this.mFlagFavorite		= c.getInt(3) != 0;
		this.mFlagLoaded		= c.getInt(4);
		this.mFlags				= c.getInt(5);
		this.mFlagDeleted		= c.getInt(6) != 0;
		this.mServerTimeStamp	= c.getLong(7);
		this.mProjection		= projection;
	}
}

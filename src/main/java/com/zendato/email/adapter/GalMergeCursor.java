/*
 * Merge cursor over a single empty slot, with close and isClosed synchronized so calls from
 * different threads do not interleave. It carries the header position that GalAddressAdapter asks
 * for.
 */
package com.zendato.email.adapter;

import android.database.Cursor;
import android.database.MergeCursor;

final class GalMergeCursor extends MergeCursor {
	private int headerPosition;

	protected GalMergeCursor() {
		super(new Cursor[1]);
	}

	@Override
	public final synchronized void close() {
		super.close();
	}

	@Override
	public final synchronized boolean isClosed() {
		return super.isClosed();
	}

	final int getHeaderPosition() {
		return headerPosition;
	}
}

/*
 * Cursor-backed adapter base that starts with no cursor and no flags and leaves taking in a new
 * cursor to updateCursor.
 */
package com.zendato.email.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;

public abstract class CursorDataAdapter extends CursorAdapter {

	public CursorDataAdapter(Context context) {
		super(context, null, 0);
	}

	public abstract boolean updateCursor(Cursor cursor);
}

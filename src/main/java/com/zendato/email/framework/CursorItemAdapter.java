package com.zendato.email.framework;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * Cursor adapter whose rows are built and filled by the owning activity. It starts without a
 * cursor; the owner hands one in with changeCursor.
 */
final class CursorItemAdapter extends CursorAdapter {

	private final ListActivityCursorAdapter owner;

	CursorItemAdapter(ListActivityCursorAdapter owner, Context context) {
		super(context, null, 0);
		this.owner = owner;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return owner.createItemView(parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		owner.bindView(view, cursor);
	}
}

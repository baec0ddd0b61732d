/*
 * Splits cursor row views into creation, binding from the current row, and a reset hook.
 */
package com.zendato.email.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

public interface CursorRowFactory {

	public void reset();
	public View newView(ViewGroup parent);
	public void bindView(View itemView, Context context, Cursor cursor);
}

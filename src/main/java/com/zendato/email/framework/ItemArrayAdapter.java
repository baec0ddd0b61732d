package com.zendato.email.framework;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Array adapter over spinner items: each row shows its item's text in the given row layout.
 */
public class ItemArrayAdapter<T> extends ArrayAdapter<T> {

	public ItemArrayAdapter(Context context, int rowLayoutId, T[] items) {
		super(context, rowLayoutId, items);
	}
}

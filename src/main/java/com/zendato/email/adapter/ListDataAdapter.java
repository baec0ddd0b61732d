/*
 * Adapter base whose subclasses must take a new item list through setItems and give their own
 * count and item lookup.
 */
package com.zendato.email.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListDataAdapter extends BaseAdapter {
	public abstract void setItems(List<?> items);

	@Override
	public abstract int getCount();

	@Override
	public abstract Object getItem(int position);
}

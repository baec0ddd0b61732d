/*
 * Backs a list view with a plain list: count and items come straight from it, each row's id is its
 * position, and the owning ListActivityAdapter builds every row view.
 */
package com.zendato.email.framework;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public final class ListItemAdapter extends BaseAdapter {

	final ListActivityAdapter owner;
	private Context context = null;
	private List list = null;

	public ListItemAdapter(ListActivityAdapter adp, Context con, List<?> ls) {
		owner = adp;
		context = con;
		list = ls;
	}

	@Override
	public final int getCount() {
		// The list is kept by reference and must not be null.
		return list.size();
	}

	@Override
	public final Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids equal positions, so an item's id changes when items before it are added or removed.
		return position;
	}

	@Override
	public final View getView(int position, View itemView, ViewGroup parent) {
		return owner.getItemView(this, position, itemView);
	}
}

package com.zendato.email.view.drag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zendato.email.adapter.ListItemViewFactory;

import java.util.List;

/**
 * The rows of a DragSortListView over the given list, which moves take from and put back into;
 * each row's view comes from the item factory.
 */
public class DragListAdapter extends ArrayAdapter {
	private ListItemViewFactory itemFactory;

	public DragListAdapter(Context context, List items) {
		super(context, 0, items);
	}

	public void setItemFactory(ListItemViewFactory factory) {
		itemFactory = factory;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return itemFactory.getItemView(this, position, convertView);
	}
}

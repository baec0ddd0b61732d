/*
 * Builds the view for one adapter position, given a view that may be reused.
 */
package com.zendato.email.adapter;

import android.view.View;
import android.widget.ListAdapter;

public interface ListItemViewFactory {
	public View getItemView(ListAdapter adapter, int position, View itemView);
}

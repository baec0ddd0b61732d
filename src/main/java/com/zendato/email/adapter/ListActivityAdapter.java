/*
 * Activity base that keeps the list view found by the platform list id. It builds ListItemAdapter
 * instances that call back into its getItemView for each row.
 */
package com.zendato.email.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendato.email.activity.MailActivity;

import java.util.List;

public abstract class ListActivityAdapter extends MailActivity {
	
	private ListView mListView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mListView = (ListView)findViewById(android.R.id.list);
	}

	public final ListView getListView() {
		return mListView;
	}

	public final ListAdapter createAdapter(Context context, List<?> list) {
		return new ListItemAdapter(this,context,list);
	}

	public final void clearAdapter() {
		// Needs onCreate to have run first, since the list view field starts null.
		mListView.setAdapter(null);
	}

	protected abstract View getItemView(ListAdapter adapter, int position, View itemView);
}

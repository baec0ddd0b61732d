/*
 * Abstract base for list screens that subclasses supply with a layout id and a per-row view
 * builder. On creation it inflates the subclass layout, switches the list to multiple selection
 * and registers with the shared ActivityTracker instance, then unregisters on destroy.
 * createAdapter wraps the given items in a ListItemAdapter that receives this activity and the
 * context.
 */
package com.zendato.email.framework;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class ListActivityAdapter extends ListActivity {

	protected abstract int getLayoutId();
	
	/**
	 * builds the view for the row at the given position
	 */
	protected abstract View getItemView(ListAdapter adapter, int position, View convertView);	
	
	/**
	 * brandColor and accentColor hold the same pink value.
	 */
	public final int brandColor = Color.rgb(255, 0, 133);	//pink
	public final int accentColor = Color.rgb(255, 0, 133);
	public final int darkBrandColor = Color.rgb(204, 0, 102);
	public final int mutedColor = Color.rgb(171,158,168);
	public final int lightGreyColor = Color.rgb(234, 228, 231);	//light grey
	public final int greyColor = Color.rgb(178, 178, 178);

	public ActivityTracker activityTracker = ActivityTracker.getInstance();
	
	public final ListAdapter createAdapter(Context context, List items) {

		ListItemAdapter adapter = new ListItemAdapter(this, context, items);

		return adapter;
	}
	
	public final void refreshTracker() {
		activityTracker.refresh();
	}

    //************************ lifecycle callbacks *************************
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before getListView so the list is looked up in the subclass layout, which needs a
		// ListView with id android.R.id.list.
		setContentView(getLayoutId());
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		activityTracker.register(this);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		activityTracker.unregister(this);
	}	
	
	@Override
	public void setListAdapter(ListAdapter adapter) {
        	super.setListAdapter(adapter);
	}
	

}

package com.zendato.email.framework;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.widget.ExpandableListAdapter;

/**
 * abstract class to provide functionality for a listview activity
 * this class supports tree structures and uses a cursor
 * user can write the layout file and set it at following method!
 * - CURSORTREEADAPTER Version -
 */
public abstract class ListActivityCursorTreeAdapter extends ExpandableListActivity {

	/**
	 * must be overwritten to implement your layout to the listview activity
	 * @return the layout id
	 */
	protected abstract int getLayoutId();

	private ExpandableListAdapter treeAdapter = null;
	
	protected ActivityTracker activityTracker = ActivityTracker.getInstance();
	
    //************************ lifecycle callbacks *************************

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must hold an ExpandableListView with id android:id/list.
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		activityTracker.register(this);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration done in onCreate, so the tracker is told about this instance
		// only while it lives.
		activityTracker.unregister(this);
				
	}	
    
}

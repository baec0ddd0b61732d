package com.zendato.email.framework;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.widget.ExpandableListAdapter;

/**
 * abstract class to provide functionality for a listview activity
 * this class supports tree structures
 * user can write the layout file and set it at following method!
 */
public abstract class ListActivityTreeAdapter extends ExpandableListActivity {

	/**
	 * must be overwritten to implement your layout to the listview activity
	 * @return the layout id
	 */
	public abstract int getLayoutId();
	
	/**
	 * Only assigned here; this class never reads or replaces it.
	 */
	private ExpandableListAdapter treeAdapter = null;
	
	protected ActivityTracker activityTracker = ActivityTracker.getInstance();
	
    //************************ lifecycle callbacks *************************

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold an ExpandableListView with id android:id/list.
		setContentView(getLayoutId());
		activityTracker.register(this);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration done in onCreate.
		activityTracker.unregister(this);
				
	}	
    
}

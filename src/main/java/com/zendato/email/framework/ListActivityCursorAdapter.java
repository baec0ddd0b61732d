package com.zendato.email.framework;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;

/**
 * abstract class to provide functionality for a listview activity
 * user can write the layout file and set it at following method!
 * - CURSORADAPTER Version -
 *
 */
public abstract class ListActivityCursorAdapter extends ListActivity {

	/**
	 * must be overwritten to implement your layout to the listview activity
	 * @return the layout id
	 */
	protected abstract int getLayoutId();
	
	/**
	 * must be called when a new view will be required. here you inflate your layout.
	 * @param parent The parent to which the new view is attached to
	 * @return View The newly created layout view
	 */
	protected abstract View createItemView(ViewGroup parent);
	
	/**
	 * must be implemented. here you get the view, the cursor and do your stuff ,)
	 * @param view the existing view
	 * @param cursor a new cursor for updating the content
	 */
	protected abstract void bindView(View view, Cursor cursor);
	
	
	/**
	 * Each call builds a new adapter; it is not set on the list here.
	 */
	protected final ListAdapter createAdapter(Context context) {
		return new CursorItemAdapter(this, context);
	}
	

	public ActivityTracker activityTracker = ActivityTracker.getInstance();
	
    //************************ lifecycle callbacks *************************

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold a ListView with id android:id/list for ListActivity to find it.
		setContentView(getLayoutId());
		activityTracker.register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityTracker.unregister(this);
		// Any adapter set on this list must be a CursorAdapter, or this cast throws during
		// destroy.
		CursorAdapter adapter = (CursorAdapter) getListAdapter();

		// No adapter may have been set yet, so null is skipped.
		if(adapter != null) {
			// changeCursor closes the old cursor, so the data is released along with the activity.
			adapter.changeCursor(null);
		}
		
	}	
    
}

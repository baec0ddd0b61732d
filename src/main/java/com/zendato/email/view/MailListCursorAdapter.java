/*
 * Cursor adapter for MailListView that delegates creating and binding row views to the view's
 * cursorBinder.
 */
package com.zendato.email.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;

import com.zendato.email.adapter.CursorDataAdapter;

public final class MailListCursorAdapter extends CursorDataAdapter implements Filterable {
    
    final MailListView listView;

    public MailListCursorAdapter(final MailListView messageListView, Context context) {
        super(context);
        
    	this.listView = messageListView;
    }

    /**
     * Swaps in the new cursor and only then calls reset on the binder; it always reports true.
     */
    @Override
    public boolean updateCursor(Cursor newCursor) {
        changeCursor(newCursor);
        
        listView.cursorBinder.reset();
        
        return true;
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        listView.cursorBinder.bindView(view, context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
        return listView.cursorBinder.newView(viewgroup);
    }
    
}

package com.zendato.email.view;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;

import java.util.List;

/**
 * List Adapter Base Class.
 *
 */
public abstract class ListAdapterBase {

    /**
     * Holds the adapter from the last createAdapter call; getAdapter returns null before that.
     */
    protected ListAdapter adapter = null;

    /**
     * @param context Context
     * @param layout Layout
     * @param items List items.
     * @return Adapter
     */
    public final ListAdapter createAdapter(final Context context, final int layout, final List items) {
        // The adapter calls back into getItemView on this object for every row view.
        adapter = new DialogArrayAdapter(this, context, layout, items);
        return adapter;
    }

    /**
     * @return Adapter
     */
    public final ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * @param adapter Adapter
     * @param pos position
     * @param convertView ConvertView.
     * @return Item View.
     */
    protected abstract View getItemView(ListAdapter adapter, int pos, View convertView);
}

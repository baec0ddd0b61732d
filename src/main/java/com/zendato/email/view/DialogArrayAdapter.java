package com.zendato.email.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import java.util.List;

/**
 * Adapter for ListDialog.
 *
 */
public final class DialogArrayAdapter extends ArrayAdapter {

    final ListAdapterBase owner;

    /**
     * @param baseListAdapter Owner
     * @param context Context
     * @param textViewResourceId Cell View ID
     * @param objects objects
     */
    public DialogArrayAdapter(final ListAdapterBase baseListAdapter, final Context context, final int textViewResourceId, final List objects) {
        super(context, textViewResourceId, objects);
        // owner supplies every row view. The layout id given to super is never inflated here
        // because getView is overridden.
        this.owner = baseListAdapter;
    }

    /* (Non Java Doc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(final int pos, final View convertView, final ViewGroup parent) {
        // Passes the owner's stored adapter, which is this instance when it was made by
        // createAdapter. The parent is not forwarded, so item views are inflated without a root.
        final ListAdapter adapter = owner.getAdapter();
        return owner.getItemView(adapter, pos, convertView);
    }
}

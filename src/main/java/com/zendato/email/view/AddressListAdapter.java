/*
 * List adapter over a plain List for a MailListView that hands every row view to the view's
 * itemBinder.
 */
package com.zendato.email.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zendato.email.adapter.ListDataAdapter;

import java.util.List;

public final class AddressListAdapter extends ListDataAdapter {
    
    final MailListView listView;
    
    private Context context;

    private List items;
    
    public AddressListAdapter(final MailListView messageListView, Context context, List items) {
        this.listView = messageListView;
        
        this.context = context;
        this.items = items;
    }
    
    @Override
    public void setItems(List items) {
        this.items = items;
        
        // Notifies observers so the list redraws from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty: the count is zero and getItem returns null.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they change when items shift.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        // Without an itemBinder the recycled view is returned exactly as passed in.
        if (listView.itemBinder != null) {
            view = listView.itemBinder.getItemView(this, position, view);
        }
        
        return view;
    }

}

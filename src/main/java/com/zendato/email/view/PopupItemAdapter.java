/*
 * Supplies a popup list's rows: each is inflated from the one layout given, then filled in by the
 * CellBinder set on the adapter.
 */
package com.zendato.email.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter of a popup's rows: each is inflated from one layout and filled by the CellBinder.
 */
public class PopupItemAdapter extends ArrayAdapter {

    private final int layoutRes;

    private CellBinder cellBinder;

    public PopupItemAdapter(Context context, int layoutRes, List items) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
    }

    public void setCellBinder(CellBinder binder) {
        cellBinder = binder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused and bound again. A new one is inflated with the parent's layout
        // params but not attached, because the list attaches it.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        // With no binder set, the row shows the layout unfilled.
        if (cellBinder != null) {
            cellBinder.bindView(this, position, view);
        }
        return view;
    }
}

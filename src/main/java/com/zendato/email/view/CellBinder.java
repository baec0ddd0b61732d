package com.zendato.email.view;

import android.view.View;

/**
 * Fills a popup row's views from the adapter's item at position.
 */
public interface CellBinder {

    void bindView(PopupItemAdapter adapter, int position, View view);
}

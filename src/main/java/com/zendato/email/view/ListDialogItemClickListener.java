/*
 * Passes the tapped row's item to the caller's callback and then dismisses the dialog. Through
 * owner it reaches the list dialog's list view and dialog.
 */
package com.zendato.email.view;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.debug.DebugLog;

/**
 * When Dialog List Item is clicked.
 *
 */
final class ListDialogItemClickListener implements AdapterView.OnItemClickListener {

    final ListDialog owner;
    private final ListItemCallback callback;

    /**
     * @param listDialog Dialog
     * @param listItemCallback Callback
     */
    ListDialogItemClickListener(final ListDialog listDialog, final ListItemCallback listItemCallback) {
        this.owner = listDialog;
        this.callback = listItemCallback;
    }

    @Override
    public final void onItemClick(final AdapterView arg0, final View view, final int position, final long arg3) {

        // Callback
        if (callback != null) {
            try {
                // Select Item.
                final DialogListItem item = (DialogListItem) owner.listView.getAdapter().getItem(position);

                if (item != null) {
                    // Call Then Close.
                    callback.onItemSelected(owner.dialog, item);
                    // Dismissal comes after the callback and is skipped if the callback throws.
                    owner.dialog.dismiss();
                }
                
            } catch (final Exception e) {
                DebugLog.error("ZENDATO_MAIL", "Exception=" + e.getMessage(), e);
            }
        }    
    }
}

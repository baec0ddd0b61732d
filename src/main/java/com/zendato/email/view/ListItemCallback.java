package com.zendato.email.view;

import android.content.DialogInterface;

/**
 * Dialog List Item Callback.
 */
public interface ListItemCallback {

    /**
     * Selected Item.
     * @param dialog Dialog
     * @param item Item.
     */
    public void onItemSelected(final DialogInterface dialog, final DialogListItem item);
}

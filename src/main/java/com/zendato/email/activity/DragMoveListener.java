/*
 * Applies a drag-and-drop move to the account list. It acts only in edit mode and only when the
 * source and target positions differ. The row is taken out of the adapter, reinserted at the
 * target position, and the list view is told to move it.
 */
package com.zendato.email.activity;

import com.zendato.email.view.drag.DragItemListener;

final class DragMoveListener implements DragItemListener {
    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {
        if (fragment.inEditMode && fromPosition != toPosition) {
            AccountListRow item = (AccountListRow)fragment.dragAdapter.getItem(fromPosition);
            // A null row leaves both the adapter and the view unchanged.
            if (item != null) {
                fragment.dragAdapter.remove(item);
                fragment.dragAdapter.insert(item, toPosition);
                fragment.dragListView.moveItem(fromPosition, toPosition);
            }
        }
    }

    final MailFolderAccountListFragment fragment;

    DragMoveListener(MailFolderAccountListFragment fragment) {
        this.fragment = fragment;
    }
}

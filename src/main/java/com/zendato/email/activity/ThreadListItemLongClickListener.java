/*
 * A long press outside editing mode asks selectionAdapter to open the row at that position; it
 * always returns true, so the press is consumed.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;

final class ThreadListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MailMessageThreadListFragment fragment;

    ThreadListItemLongClickListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View v,
            int position, long id) {
        if (!fragment.editing) {
            fragment.selectionAdapter.openItem(position);
        }
        return true;
    }
}

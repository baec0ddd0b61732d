package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * onLongClickListener of the message list
 */
final class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {

    /**
     * the fragment's object
     */
    final MailMessageListFragment fragment;

    /**
     * constructor
     *
     * @param mailMessageListFragment fragment's object
     */
    ListItemLongClickListener(final MailMessageListFragment mailMessageListFragment) {
        this.fragment = mailMessageListFragment;
    }

    /**
     * Always returns true, so the long press is consumed and no click follows. In selection mode
     * it is consumed without opening the swipe.
     */
    @Override
    public boolean onItemLongClick(final AdapterView parent,
                                   final View view,
                                   final int position,
                                   final long id) {
        //only when it is not in selecting messages mode
        if (!this.fragment.selectionMode) {
            this.fragment.selectionAdapter.openItem(position);
        }
        return true;
    }
}

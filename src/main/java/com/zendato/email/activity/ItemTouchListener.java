/*
 * Allows a swipe on any row, since canSwipe and onSwipe both always return true; onSwipe casts the
 * view to SwipeItemView, so only such views may reach it.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.view.swipe.list.ItemActionListener;
import com.zendato.email.view.swipe.list.SwipeItemView;

final class ItemTouchListener implements ItemActionListener {
    final MailMessageThreadListFragment fragment;

    ItemTouchListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean canSwipe(View view) {
        return true;
    }

    @Override
    public final boolean onSwipe(View view) {
        SwipeItemView item = (SwipeItemView)view;
        item.getContentView();
        return true;
    }
}

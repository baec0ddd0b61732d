/*
 * Turns a swipe-to-refresh gesture into the fragment's action 5, passing the refresh layout as the
 * source. In edit mode the gesture triggers nothing.
 */
package com.zendato.email.activity;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final MailFolderAccountListFragment fragment;
    
    RefreshListener(MailFolderAccountListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onRefresh() {
        if (!fragment.inEditMode) {
            fragment.onActionSelected(5, fragment.refreshLayout);
        }
    }

}

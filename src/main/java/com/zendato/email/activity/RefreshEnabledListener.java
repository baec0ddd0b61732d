/*
 * Keeps pull-to-refresh opposite to the swipe list's enabled flag: when the list reports enabled,
 * the fragment's swipeRefresh is disabled, and when it reports disabled, refresh is enabled again.
 */
package com.zendato.email.activity;

import com.zendato.email.view.swipe.list.EnabledListener;

final class RefreshEnabledListener implements EnabledListener {
    final MailMessageThreadListFragment fragment;

    RefreshEnabledListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        if (enabled) {
            fragment.swipeRefresh.setEnabled(false);
        } else {
            fragment.swipeRefresh.setEnabled(true);
        }
    }
}

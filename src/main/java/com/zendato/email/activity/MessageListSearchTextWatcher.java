/*
 * Stores the edited text as the fragment's searchWord after every change, then reloads the search
 * results only while the fragment is searching. The two earlier callbacks do nothing.
 */
package com.zendato.email.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs the local search of MailMessageListFragment again each time the search text changes.
 */
final class MessageListSearchTextWatcher implements TextWatcher {
    final MailMessageListFragment fragment;

    MessageListSearchTextWatcher(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The word is stored even when no search is running, so MessageQueryTask later reads the
        // latest text.
        fragment.searchWord = s.toString();
        if (fragment.isSearching()) {
            MailMessageListFragment.reloadSearchResult(fragment);
        }
    }
}

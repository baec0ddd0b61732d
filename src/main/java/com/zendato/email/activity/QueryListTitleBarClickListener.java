/*
 * Handles taps on the title bar of MailMessageQueryListFragment and acts on the fragment's state
 * by view id. The right button toggles edit mode. The left button selects every item and reports
 * the selection while in edit mode, or reports a list change otherwise. The left and right title
 * views scroll the list to its top or bottom through posted tasks.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;

/**
 * Click listener for the title bar buttons.
 */
final class QueryListTitleBarClickListener implements View.OnClickListener {

    final MailMessageQueryListFragment fragment;

    QueryListTitleBarClickListener(final MailMessageQueryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
        default: {
            break;
        }
        case R.id.btn_title_right: {
            fragment.setEditMode(!fragment.editMode);
            break;
        }
        case R.id.btn_title_left: {
            if (fragment.editMode) {
                fragment.selectAll();
                // The adapter is refreshed right after selectAll so the rows redraw with their new
                // selection state.
                fragment.adapter.notifyDataSetChanged();

                if (fragment.callbacks != null) {
                    fragment.callbacks.onSelectionChanged(fragment.editMode, fragment.isSelectionEmpty(), fragment.getSelectionReadState());
                }
            }
            else {
                if (fragment.callbacks != null) {
                    fragment.callbacks.onListChanged();
                }
            }
            break;
        }
        case R.id.title_view_left: {
            // Both scrolls are posted rather than run directly, so they happen on a later pass of
            // the UI thread's message queue.
            fragment.handler.post(new ScrollToTopTask(this));
            break;
        }
        case R.id.title_view_right: {
            fragment.listView.post(new ScrollToBottomTask(this));
            break;
        }
        }
    }

}

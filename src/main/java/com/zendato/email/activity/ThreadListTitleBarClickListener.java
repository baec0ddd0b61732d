/*
 * Handles clicks on the thread list's title bar by view id. The left button clears the selection
 * in edit mode, or otherwise reports a cleared selection to the listener. The left and right title
 * views queue scrolls to the first and last item, and the right button toggles edit mode. Other
 * ids are ignored.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;

final class ThreadListTitleBarClickListener
    implements View.OnClickListener
{
    final MailMessageThreadListFragment fragment;

    ThreadListTitleBarClickListener(MailMessageThreadListFragment owner)
    {
        fragment = owner;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
            default:
                break;

            case R.id.btn_title_left:
                if (fragment.editing)
                {
                    fragment.clearSelection();
                    // The adapter is refreshed right after clearing so the list redraws from the
                    // cleared selection.
                    fragment.adapter.notifyDataSetChanged();

                    if (fragment.listener != null)
                    {
                        ThreadListCallbacks listener = fragment.listener;
                        // Called after clearSelection, so the listener sees the cleared state.
                        listener.onModeChanged(fragment.editing, MailMessageThreadListFragment.isSelectionEmpty(fragment),
                                MailMessageThreadListFragment.getSelectedReadState(fragment));
                    }
                }
                else if (fragment.listener != null)
                {
                    ThreadListCallbacks listener = fragment.listener;
                    listener.onSelectionCleared();
                }
                break;

            case R.id.title_view_left:
                // The top scroll is posted on the fragment's handler and the bottom one on the
                // list view itself; both run later, not during the click.
                fragment.handler.post(new ThreadListScrollToTopRunnable(this));
                break;

            case R.id.title_view_right:
                fragment.listView.post(new ThreadListScrollToBottomRunnable(this));
                break;

            case R.id.btn_title_right:
                fragment.setEditing(!fragment.editing);
                break;
        }
    }
}

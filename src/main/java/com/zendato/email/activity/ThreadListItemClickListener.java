/*
 * Handles a tap on a row of the thread message list. Outside editing mode, a held selection is
 * only reloaded; otherwise a draft opens in the composer, and any other message records its thread
 * and row, then opens through the listener in tablet mode or in a separate view screen. In editing
 * mode the tap toggles the row's selection and reports the new state to the listener.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.R;
import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.swipe.list.SwipeItemView;

final class ThreadListItemClickListener implements AdapterView.OnItemClickListener {
    final MailMessageThreadListFragment fragment;

    ThreadListItemClickListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View clicked,
            int position, long id) {
        // Rows may be wrapped in a SwipeItemView, so the inner content view is unwrapped first; a
        // tap on any row that is not a MessageListItem does nothing.
        View view = clicked;
        if (clicked instanceof SwipeItemView) {
            SwipeItemView item = (SwipeItemView)clicked;
            view = item.getContentView();
        }
        if (view instanceof MessageListItem) {
            MessageListItem item = (MessageListItem)view;

            if (!fragment.editing) {
                // A selection left over outside editing mode takes the tap: it is reloaded and no
                // message opens.
                if (fragment.hasSelection()) {
                    fragment.reloadSelection();
                    return;
                }
                // Drafts open in the composer
                if (fragment.folderType == 3) {
                    MailMessageCompose.startEditDraft(fragment.activity, item.accountId, item.messageId);
                    fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
                    return;
                }
                // The thread id is kept as the selection, while the tablet listener below gets the
                // message id.
                fragment.selectedItemId = item.threadId;
                fragment.selectedPosition = position;
                if (fragment.tabletMode) {
                    if (fragment.listener != null) {
                        fragment.listener.onMessageSelected(item.messageId);
                    }
                } else {
                    // The overridePendingTransition call must follow the start of the screen to
                    // apply to it.
                    MailMessageViewActivity.actionView(fragment.activity,
                            fragment.accountName,
                            item.messageId,
                            item.accountId,
                            item.threadId,
                            fragment.mailboxName);
                    fragment.activity.overridePendingTransition(
                            R.anim.slide_to_left, R.anim.slide_from_right);
                }
            } else {
                // Toggle the current selection
                item.toggleSelected();
                if (item.selected) {
                    // Don't add duplicates
                    if (!fragment.isItemSelected(item.messageId)) {
                        // The position and read state are taken from the row as it is at this tap.
                        fragment.addSelected(position, item.messageId, item.read);
                    }
                } else {
                    MailMessageThreadListFragment.deselectItem(fragment, item.messageId);
                }
                // After every toggle the listener gets the editing flag, whether the selection is
                // empty, and the read state of the selection.
                if (fragment.listener != null) {
                    fragment.listener.onModeChanged(fragment.editing,
                            MailMessageThreadListFragment.isSelectionEmpty(fragment),
                            MailMessageThreadListFragment.getSelectedReadState(fragment));
                }
            }
        }
    }
}

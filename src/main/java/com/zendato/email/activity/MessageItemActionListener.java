/*
 * Reacts to the actions on a swiped message row: toggle read, toggle star, move and delete. Each
 * action takes the MessageListItem out of the SwipeItemView. It works on the whole thread when the
 * row stands for more than one message, and otherwise on the single message. Read and star flip
 * the row's state and redraw its icons at once, then ask the fragment's handler to store the
 * change. Delete opens one of two confirm dialogs or deletes straight away, depending on the
 * account's policy and the confirm setting.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.util.CollectionUtils;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.ThemedDialog;
import com.zendato.email.view.swipe.list.SelectionCallback;
import com.zendato.email.view.swipe.list.SwipeItemView;

import java.util.ArrayList;

/**
 * item listener of showing the selection view
 */
final class MessageItemActionListener implements SelectionCallback {

    /**
     * the fragment's object
     */
    final MailMessageListFragment fragment;

    /**
     * constructor
     *
     * @param mailMessageListFragment the fragment's object
     */
    MessageItemActionListener(final MailMessageListFragment mailMessageListFragment) {
        this.fragment = mailMessageListFragment;
    }

    @Override
    public void onReadToggle(final View view) {
        // attachSearchView gets the row before the change, as the delete paths do before deleting;
        // onMove skips it.
        this.fragment.attachSearchView(view);
        // The view must be a SwipeItemView whose content is a MessageListItem, or the casts throw
        // ClassCastException.
        MessageListItem item = (MessageListItem) ((SwipeItemView) view).getContentView();

        // Toggle read/unread
        item.read = !item.read;
        // Icons are redrawn from the new flag right away, before the handler stores it.
        item.updateStateIcons(this.fragment.starIcon,
                this.fragment.unreadIcon);

        // A threadCount above 1 marks a group row, so the whole thread is marked by account,
        // mailbox and thread key.
        if (item.threadCount > 1) {
            this.fragment.handler.setThreadRead(item.accountId,
                    item.mailboxId,
                    item.threadKey,
                    item.read);
        } else {
            this.fragment.handler.setMessageRead(item.messageId,
                    item.read);
        }
    }

    @Override
    public void onStarToggle(final View view) {
        this.fragment.attachSearchView(view);
        MessageListItem item = (MessageListItem) ((SwipeItemView) view).getContentView();
        item.starred = !item.starred;
        item.updateStateIcons(this.fragment.starIcon,
                this.fragment.unreadIcon);
        // The star is always set on the row's messageId, even for a thread row.
        this.fragment.handler.setMessageStarred(item.messageId,
                item.starred);
    }

    @Override
    public void onMove(final View view) {
        MessageListItem item = (MessageListItem) ((SwipeItemView) view).getContentView();
        if (item.threadCount > 1) {
            // For a thread, the ids of its messages come from the account cache and become a long
            // array for the move screen. A single row sends a one-element array.
            ArrayList stringList
                    = this.fragment.accountCache.getThreadMessageIds(item.accountId,
                    item.mailboxId,
                    item.threadKey);
            MailFolderToMessage.actionMoveMessages(this.fragment.hostActivity,
                    item.accountId,
                    item.mailboxId,
                    CollectionUtils.toLongArray(stringList));
        } else {
            MailFolderToMessage.actionMoveMessages(this.fragment.hostActivity,
                    item.accountId,
                    item.mailboxId,
                    new long[]{item.messageId});
        }
    }

    @Override
    public void onDelete(final View view) {
        MessageListItem item = (MessageListItem) ((SwipeItemView) view).getContentView();
        // A never-policy account is checked before the confirm setting. With neither one, the
        // delete happens without a dialog.
        if (this.fragment.isNeverPolicyAccount()) {
            // Pop-up confirm dialog when deleting with selection view
            ThemedDialog dialog = DialogFactory.createConfirmDialog(
                    fragment.hostActivity,
                    R.string.message_delete_question,
                    4278190335L,
                    new ItemDeleteConfirmListener(this, view, item));
            // This check box is always added, and ItemDeleteConfirmListener maps it to 2 rather
            // than the 1 used by the other listeners.
            dialog.addCheckBox(
                    this.fragment.inflater,
                    this.fragment.getString(R.string.account_setup_incoming_delete_policy_never_label));
            dialog.show();
        } else if (MailMessageListFragment.isDeleteConfirmEnabled(this.fragment)) {
            ThemedDialog dialog = DialogFactory.createConfirmDialog(
                    fragment.hostActivity,
                    R.string.message_delete_question,
                    4278190335L,
                    new BatchItemDeleteConfirmListener(this, view, item));
            // The check box is only offered when messages can be moved.
            if (this.fragment.canMoveMessages()) {
                dialog.addCheckBox(
                        this.fragment.inflater,
                        this.fragment.getString(R.string.message_deleted_complete));
            }
            dialog.show();
        } else {
            // Without confirmation a thread is deleted with false and a single message with 0, the
            // same values an unchecked box gives.
            this.fragment.attachSearchView(view);
            if (item.threadCount > 1) {
                this.fragment.handler.deleteThread(item.accountId,
                        item.mailboxId,
                        item.threadKey,
                        false);
            } else {
                this.fragment.handler.deleteMessage(item.messageId,
                        0);
            }
        }
    }
}

/*
 * Carries out the entry picked in the long-press popup menu for one message row. Ids 0 to 3, set
 * by MessageItemLongClickListener, mean delete, move, toggle read and toggle star; any other id
 * does nothing. Each action works on the whole thread when the row groups more than one message,
 * except star, which always uses the row's messageId. Delete either opens a confirm dialog whose
 * listener finishes the job, or calls the handler directly.
 */
package com.zendato.email.activity;

import com.zendato.email.R;
import com.zendato.email.view.ActionItem;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.MenuActionListener;
import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.ThemedDialog;

/**
 * MenuActionLister when selecting the item
 */
final class PopupMenuItemSelectedListener implements MenuActionListener {

    /**
     * the item of message list
     */
    private final MessageListItem item;

    /**
     * item long click listener of MessageList
     */
    final MessageItemLongClickListener owner;

    /**
     * PopupMenuItemSelectedListener
     *
     * @param messageItemLongClickListener item long click listener of MessageList
     * @param messageListItem              the item of message list
     */
    PopupMenuItemSelectedListener(final MessageItemLongClickListener messageItemLongClickListener,
                                  final MessageListItem messageListItem) {
        this.owner = messageItemLongClickListener;
        item = messageListItem;
    }

    @Override
    public void onMenuItemSelected(final ActionItem actionItem) {
        // The ids match the addItem calls in MessageItemLongClickListener, so changing one side
        // means changing the other.
        switch (actionItem.id) {
            case 0:
                // Never-policy accounts are checked first and always get the delete-policy check
                // box; MessageListDeleteConfirmListener acts on the answer.
                if (this.owner.fragment.isNeverPolicyAccount()) {
                    //confirm with the delete policy check box
                    ThemedDialog dialog = DialogFactory.createConfirmDialog(
                            this.owner.fragment.hostActivity,
                            R.string.message_delete_question,
                            4278190335L,
                            new MessageListDeleteConfirmListener(this, item)
                    );
                    dialog.addCheckBox(
                            this.owner.fragment.inflater,
                            this.owner.fragment.getString(R.string.account_setup_incoming_delete_policy_never_label)
                    );
                    dialog.show();
                } else if (MailMessageListFragment.isDeleteConfirmEnabled(this.owner.fragment)) {
                    // When confirmation is on, BatchDeleteConfirmListener deletes the row and maps
                    // the check box to 1 or 0.
                    ThemedDialog dialog = DialogFactory.createConfirmDialog(
                            owner.fragment.hostActivity,
                            R.string.message_delete_question,
                            4278190335L,
                            new BatchDeleteConfirmListener(this, item));
                    // The check box is offered only when messages can be moved.
                    if (this.owner.fragment.canMoveMessages()) {
                        dialog.addCheckBox(
                                this.owner.fragment.inflater,
                                this.owner.fragment.getString(R.string.message_deleted_complete)
                        );
                    }
                    dialog.show();
                } else if (item.threadCount > 1) {
                    //group deletion
                    this.owner.fragment.handler.deleteThread(
                            item.accountId,
                            item.mailboxId,
                            item.threadKey,
                            false);
                } else {
                    //single message deletion without confirmation
                    this.owner.fragment.handler.deleteMessage(
                            item.messageId,
                            0);
                }
                break;
            case 1:
                // Move calls the handler with the thread key. The swipe action differs: it
                // collects the thread's ids itself and opens the move screen.
                if (item.threadCount > 1) {
                    //move group messages
                    this.owner.fragment.handler.moveThread(
                            item.accountId,
                            item.mailboxId,
                            item.threadKey);
                } else {
                    //move single message
                    this.owner.fragment.handler.moveMessage(
                            item.accountId,
                            item.mailboxId,
                            item.messageId);
                }
                break;
            case 2:
                // The flag flips and the icons are redrawn before the handler call, so the row
                // shows the new state at once. A thread row marks every message in the thread.
                item.read = !item.read;
                item.updateStateIcons(this.owner.fragment.starIcon,
                        this.owner.fragment.unreadIcon);
                if (item.threadCount > 1) {
                    this.owner.fragment.handler.setThreadRead(item.accountId,
                            item.mailboxId,
                            item.threadKey,
                            item.read);
                } else {
                    this.owner.fragment.handler.setMessageRead(item.messageId,
                            item.read);
                }
                break;
            case 3:
                // Only this message's star changes, even on a thread row. Both icons are passed,
                // as for read.
                item.starred = !item.starred;
                item.updateStateIcons(this.owner.fragment.starIcon,
                        this.owner.fragment.unreadIcon);
                this.owner.fragment.handler.setMessageStarred(item.messageId,
                        item.starred);
                break;
            default:
                break;
        }
    }
}

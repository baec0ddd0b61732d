package com.zendato.email.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.R;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.util.CollectionUtils;
import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.swipe.list.SwipeItemView;

/**
 * OnItemClickListener of a message item
 */
final class MessageListItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * the fragment's object
     */
    final MailMessageListFragment fragment;

    /**
     * constructor
     *
     * @param mailMessageListFragment fragment's object
     */
    MessageListItemClickListener(final MailMessageListFragment mailMessageListFragment) {
        this.fragment = mailMessageListFragment;
    }

    @Override
    public void onItemClick(final AdapterView parent,
                            final View view,
                            final int position,
                            final long id) {
        // The header and footer rows are matched by identity before any cast, because they are not
        // message items. Each returns at once.
        if (view == this.fragment.searchHeaderView) {
            // "Search more" is clicked. Display search layout.
            this.fragment.setSearchState(3);
            return;
        }
        if (view == this.fragment.retryFooterView) {
            // "Try again" is clicked. Retry load mailbox.
            this.fragment.loadMore(this.fragment.listFooterMode, true);
            return;
        }

        // Get SwipeItemView's inner MessageListItem
        View tempView;
        if (view instanceof SwipeItemView) {
            tempView = ((SwipeItemView) view).getContentView();
        } else {
            tempView = view;
        }

        // Clicks on any other view type are ignored.
        if (tempView instanceof MessageListItem) {
            final MessageListItem itemView = (MessageListItem) tempView;
            // Outside selection mode, a click first closes an open swipe. Only a click with no
            // swipe open goes on to open a message.
            if (!this.fragment.isSelectionMode) {
                //in the mode of browsing messages
                if (this.fragment.isSwipeOpened()) {
                    this.fragment.closeOpenedSwipe();
                } else {
                    //whether it is a draft box
                    MailboxRecord mailboxRecord
                            = MailboxRecord.restoreById(itemView.mailboxId);
                    // A missing mailbox record falls through to the normal viewer. Only type 3
                    // goes to the composer.
                    if (mailboxRecord != null
                            && mailboxRecord.type == 3) {
                        //it is a draft box, open MailMessageCompose
                        MailMessageCompose.actionEditDraft(this.fragment.activity,
                                itemView.accountId, itemView.messageId);
                        this.fragment.activity.overridePendingTransition(
                                R.anim.slide_from_bottom,
                                R.anim.hold);
                    } else {
                        // The selected id and position are recorded for every non-draft path,
                        // including thread rows and paths that then do nothing.
                        this.fragment.selectedMessageId = itemView.messageId;
                        this.fragment.selectedPosition = position;
                        // In two-pane mode nothing opens without a callback. A row with more than
                        // one thread message goes to onSearchRequested and returns before
                        // onMessageSelected.
                        if (this.fragment.isTwoPane) {
                            if (this.fragment.callback != null) {
                                //whether it is a message group
                                if (itemView.threadCount > 1) {
                                    this.fragment.callback.onSearchRequested(
                                            this.fragment,
                                            itemView.accountId,
                                            itemView.mailboxId,
                                            itemView.threadKey,
                                            itemView.threadTitle);
                                    return;
                                }
                                this.fragment.callback.onMessageSelected(itemView.messageId);
                            }
                        } else {
                            // In single-pane mode, a thread row with no callback does nothing.
                            // Single messages open a viewer activity directly.
                            if (itemView.threadCount > 1) {
                                if (this.fragment.callback != null) {
                                    //it is a message group
                                    this.fragment.callback.onSearchRequested(
                                            this.fragment,
                                            itemView.accountId,
                                            itemView.mailboxId,
                                            itemView.threadKey,
                                            itemView.threadTitle);
                                }
                            } else {
                                // During a search with non-empty text, the viewer receives every
                                // id in messageIds along with the search field and word. Empty
                                // text falls back to the mailbox paths below.
                                String searchWord = this.fragment.searchEditText.getText().toString();
                                if (this.fragment.isSearching()
                                        && !TextUtils.isEmpty(searchWord)) {
                                    //if it is in searching mode
                                    MailMessageViewActivity.actionView(
                                            this.fragment.activity,
                                            this.fragment.themeManager,
                                            itemView.messageId,
                                            CollectionUtils.toLongArray(this.fragment.messageIds),
                                            this.fragment.searchField,
                                            searchWord
                                    );
                                    this.fragment.activity.overridePendingTransition(
                                            R.anim.slide_to_left,
                                            R.anim.slide_from_right);
                                } else {
                                    // Every other mailbox opens by account id and mailbox id, with
                                    // no id list.
                                    if (this.fragment.mailboxId != -8L
                                            && this.fragment.mailboxId != -7L) {
                                        MailMessageViewActivity.actionView(
                                                this.fragment.activity,
                                                this.fragment.themeManager,
                                                itemView.messageId,
                                                this.fragment.accountId,
                                                this.fragment.mailboxId);
                                        this.fragment.activity.overridePendingTransition(
                                                R.anim.slide_to_left,
                                                R.anim.slide_from_right);
                                    } else {
                                        //mailboxes -8 and -7 open with the listed message ids
                                        MailMessageViewActivity.actionView(
                                                this.fragment.activity,
                                                this.fragment.themeManager,
                                                itemView.messageId,
                                                CollectionUtils.toLongArray(this.fragment.messageIds));
                                        this.fragment.activity.overridePendingTransition(
                                                R.anim.slide_to_left,
                                                R.anim.slide_from_right);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                //in the mode of choosing messages
                itemView.toggleSelected();
                // The check state has just been toggled, so select or deselect below follows the
                // new state. A thread row selects or deselects all of its message ids together.
                if (itemView.threadCount > 1) {
                    if (itemView.selected) {
                        fragment.selectThread(
                                position,
                                itemView.accountId,
                                itemView.mailboxId,
                                fragment.getThreadMessageIds(itemView.accountId,
                                        itemView.mailboxId,
                                        itemView.threadKey),
                                itemView.read);
                    } else {
                        this.fragment.deselectThread(this.fragment.getThreadMessageIds(
                                itemView.accountId,
                                itemView.mailboxId,
                                itemView.threadKey));
                    }
                } else {
                    if (itemView.selected) {
                        // A single message already in the selection is not added again.
                        if (!this.fragment.isMessageSelected(itemView.messageId)) {
                            fragment.selectMessage(
                                    position,
                                    itemView.accountId,
                                    itemView.mailboxId,
                                    itemView.messageId,
                                    itemView.read);
                        }
                    } else {
                        this.fragment.deselectMessage(itemView.messageId);
                    }
                }

                // isSelectedAll is computed only for remote accounts. Other accounts always report
                // false to the callback.
                if (this.fragment.callback != null) {
                    boolean isSelectedAll = false;
                    if (this.fragment.isRemoteAccount) {
                        isSelectedAll = this.fragment.isAllSelected();
                    }
                    this.fragment.callback.onSelectionChanged(
                            this.fragment.isSelectionMode,
                            isSelectedAll,
                            this.fragment.isBatchDelete(),
                            this.fragment.getSelectedCount());
                }
            }
        }
    }
}

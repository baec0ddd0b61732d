/*
 * Routes a tap on the message list. A tap on the bottom bar switches the list to mode 3, and a tap
 * on the footer retries loading. Any other view is unwrapped from its SwipeItemView to a
 * MessageListItem. In browse mode a tap closes an open swipe, opens a draft in the composer, or
 * opens the message or its thread; the path differs for tablet mode, active search, and mailbox
 * keys -8 and -7. In selection mode a tap toggles the row, adds or removes its message ids from
 * the fragment's selection, and reports the new selection to the listener.
 */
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
        // The bottom bar and footer are matched by identity before any cast, since they are not
        // message rows.
        if (view == this.fragment.bottomBar) {
            // "Search more" is clicked. Display search layout.
            this.fragment.setListMode(3);
            return;
        }
        if (view == this.fragment.footerView) {
            // "Try again" is clicked. Retry load mailbox.
            MailMessageListFragment.requestMoreMessages(this.fragment, this.fragment.footerMode, true);
            return;
        }

        // Get SwipeItemView's inner MessageListItem
        View tempView;
        // Rows wrapped for swiping are unwrapped, and other views are used as they are. A view
        // that is not a MessageListItem after this is ignored by the check below.
        if (view instanceof SwipeItemView) {
            tempView = ((SwipeItemView) view).getContentView();
        } else {
            tempView = view;
        }

        if (tempView instanceof MessageListItem) {
            final MessageListItem itemView = (MessageListItem) tempView;
            if (!this.fragment.selectionMode) {
                //in the mode of browsing messages
                if (this.fragment.isSwipeOpen()) {
                    // While a swipe is open, a tap only calls closeSearch and opens nothing.
                    this.fragment.closeSearch();
                } else {
                    //whether it is a draft box
                    MailboxRecord mailboxRecord
                            = MailboxRecord.restoreById(itemView.mailboxId);
                    // Mailbox type 3 is handled as a draft box. When restoreById returns null, the
                    // tap falls through to the normal opening path.
                    if (mailboxRecord != null
                            && mailboxRecord.type == 3) {
                        //it is a draft box, open MailMessageCompose
                        MailMessageCompose.startEditDraft(this.fragment.hostActivity,
                                itemView.accountId, itemView.messageId);
                        // The transition is set right after starting the activity, which is when
                        // overridePendingTransition takes effect.
                        this.fragment.hostActivity.overridePendingTransition(
                                R.anim.slide_from_bottom,
                                R.anim.hold);
                    } else {
                        // Key and position are stored before the layout branch, so both tablet and
                        // phone keep the last tapped row.
                        this.fragment.selectedMessageKey = itemView.messageId;
                        this.fragment.selectedPosition = position;
                        // On tablets the listener shows the item. A thread goes to
                        // onSearchRequested with its key and title as the two strings, then
                        // returns so that onMessageSelected is not called as well. With no
                        // listener attached, only the fields above change.
                        if (this.fragment.tabletMode) {
                            if (this.fragment.listener != null) {
                                //whether it is a message group
                                if (itemView.threadCount > 1) {
                                    this.fragment.listener.onSearchRequested(
                                            this.fragment,
                                            itemView.accountId,
                                            itemView.mailboxId,
                                            itemView.threadKey,
                                            itemView.threadTitle);
                                    return;
                                }
                                this.fragment.listener.onMessageSelected(itemView.messageId);
                            }
                        } else {
                            // On phones a thread row goes to the listener in the same way; with no
                            // listener attached, nothing opens.
                            if (itemView.threadCount > 1) {
                                if (this.fragment.listener != null) {
                                    //it is a message group
                                    this.fragment.listener.onSearchRequested(
                                            this.fragment,
                                            itemView.accountId,
                                            itemView.mailboxId,
                                            itemView.threadKey,
                                            itemView.threadTitle);
                                }
                            } else {
                                // The text is read here but used only when a search is on and the
                                // text is not empty; otherwise the message opens normally.
                                String searchWord = this.fragment.searchEdit.getText().toString();
                                if (this.fragment.isSearching()
                                        && !TextUtils.isEmpty(searchWord)) {
                                    //if it is in searching mode
                                    MailMessageView.startSearchFromList(
                                            this.fragment.hostActivity,
                                            this.fragment.themeManager,
                                            itemView.accountId,
                                            itemView.mailboxId,
                                            itemView.messageId,
                                            this.fragment.searchType,
                                            searchWord
                                    );
                                    this.fragment.hostActivity.overridePendingTransition(
                                            R.anim.slide_to_left,
                                            R.anim.slide_from_right);
                                } else {
                                    // Mailboxes -8 and -7 open with the row's own account and
                                    // every id in listedKeys. All other mailboxes open with the
                                    // fragment's current account and mailbox.
                                    if (this.fragment.currentMailboxKey != -8L
                                            && this.fragment.currentMailboxKey != -7L) {
                                        MailMessageView.start(
                                                this.fragment.hostActivity,
                                                this.fragment.themeManager,
                                                this.fragment.currentAccountKey,
                                                this.fragment.currentMailboxKey,
                                                itemView.messageId);
                                        this.fragment.hostActivity.overridePendingTransition(
                                                R.anim.slide_to_left,
                                                R.anim.slide_from_right);
                                    } else {
                                        //mailboxes -8 and -7 open with the listed message ids
                                        MailMessageView.startMailboxes(
                                                this.fragment.hostActivity,
                                                this.fragment.themeManager,
                                                itemView.accountId,
                                                CollectionUtils.toLongArray(this.fragment.listedKeys),
                                                itemView.messageId);
                                        this.fragment.hostActivity.overridePendingTransition(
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
                // toggleSelected has already run, so selected holds the new state. A thread adds
                // or removes all its ids from the account cache as one group.
                if (itemView.threadCount > 1) {
                    if (itemView.selected) {
                        MailMessageListFragment.addSelectedMessages(fragment,
                                position,
                                itemView.accountId,
                                itemView.mailboxId,
                                fragment.accountCache.getThreadMessageIds(itemView.accountId,
                                        itemView.mailboxId,
                                        itemView.threadKey),
                                itemView.read);
                    } else {
                        MailMessageListFragment.removeSelectedMessages(this.fragment, this.fragment.accountCache.getThreadMessageIds(
                                itemView.accountId,
                                itemView.mailboxId,
                                itemView.threadKey));
                    }
                } else {
                    if (itemView.selected) {
                        // A single id is checked with isSelected first, so the same message is
                        // never added twice.
                        if (!MailMessageListFragment.isSelected(this.fragment, itemView.messageId)) {
                            MailMessageListFragment.addSelectedMessage(fragment,
                                    position,
                                    itemView.accountId,
                                    itemView.mailboxId,
                                    itemView.messageId,
                                    itemView.read);
                        }
                    } else {
                        MailMessageListFragment.removeSelectedMessage(this.fragment, itemView.messageId);
                    }
                }

                // The selection is only reported when a listener is attached.
                if (this.fragment.listener != null) {
                    boolean isSelectedAll = false;
                    // isSelectedAll stays false unless more can be loaded, in which case
                    // isSameMailboxSelection decides it.
                    if (MailMessageListFragment.canLoadMore(this.fragment)) {
                        isSelectedAll = MailMessageListFragment.isSameMailboxSelection(this.fragment);
                    }
                    // The third argument is isSelectionEmpty's result and the fourth is
                    // getSelectedReadState's; the listener receives them as isBatchDelete and
                    // selectedCount.
                    this.fragment.listener.onSelectionChanged(
                            this.fragment.selectionMode,
                            isSelectedAll,
                            MailMessageListFragment.isSelectionEmpty(this.fragment),
                            MailMessageListFragment.getSelectedReadState(this.fragment));
                }
            }
        }
    }
}

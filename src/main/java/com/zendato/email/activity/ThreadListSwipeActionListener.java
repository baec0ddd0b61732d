/*
 * Carries out swipe actions on thread-list rows, each a SwipeItemView whose content view is the
 * MessageListItem. Read and star toggles bind the swiped view, flip the flag, redraw the icons and
 * send the new value through the fragment's handler. Move hands the single message id to
 * MailFolderToMessage.actionMoveMessages. Delete either asks first, through a dialog answered by
 * DeleteItemConfirmListener, or binds the view and deletes at once.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.ThemedDialog;
import com.zendato.email.view.swipe.list.SelectionCallback;
import com.zendato.email.view.swipe.list.SwipeItemView;

final class ThreadListSwipeActionListener implements SelectionCallback {
    final MailMessageThreadListFragment fragment;

    ThreadListSwipeActionListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onToggleRead(View rightTo) {
        // The handler receives the flipped value, so an unread row sends true.
        fragment.bindView(rightTo);
        SwipeItemView swipeItem = (SwipeItemView)rightTo;
        MessageListItem item = (MessageListItem)swipeItem.getContentView();
        item.read = !item.read;
        item.updateStateIcons(fragment.starIcon, fragment.unreadIcon);
        fragment.handler.sendUnReadMessage(item.messageId, item.read);
    }

    @Override
    public final void onToggleStar(View rightTo) {
        fragment.bindView(rightTo);
        SwipeItemView swipeItem = (SwipeItemView)rightTo;
        MessageListItem item = (MessageListItem)swipeItem.getContentView();
        item.starred = !item.starred;
        item.updateStateIcons(fragment.starIcon, fragment.unreadIcon);
        fragment.handler.sendFavoriteMessage(item.messageId, item.starred);
    }

    @Override
    public final void onMove(View rightTo) {
        SwipeItemView swipeItem = (SwipeItemView)rightTo;
        MessageListItem item = (MessageListItem)swipeItem.getContentView();
        // Move is the only action that does not call bindView first.
        MailFolderToMessage.actionMoveMessages(fragment.activity, item.accountId, item.threadId, new long[] { item.messageId });
    }

    @Override
    public final void onDelete(View leftTo)  {
        SwipeItemView swipeItem = (SwipeItemView)leftTo;
        MessageListItem item = (MessageListItem)swipeItem.getContentView();
        // With confirmation on, bindView is left to DeleteItemConfirmListener and only runs if the
        // positive button is pressed.
        if (fragment.preferences.isConfirmDelete()) {
            ThemedDialog dialog = DialogFactory.createConfirmDialog(fragment.activity,
                    R.string.message_delete_question,
                    0xFF0000FFL,
                    new DeleteItemConfirmListener(this, leftTo, item));
            dialog.addCheckBox(fragment.inflater, fragment.getString(R.string.message_deleted_complete));
            dialog.show();
        } else {
            fragment.bindView(leftTo);
            // false here matches an unticked checkbox in the confirm path.
            fragment.handler.sendDeleteMessage(item.messageId, false);
        }
    }
}

/*
 * Carries out the actions a swipe exposes on a message row. The read and star toggles flip the
 * row's flag, redraw its icons and send the new value to the handler. Move opens the folder picker
 * for that single message. Delete confirms with a dialog when the preference asks for it, and
 * otherwise deletes at once. Each view passed in must be a SwipeItemView wrapping a
 * MessageListItem.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.ThemedDialog;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.swipe.list.SelectionCallback;
import com.zendato.email.view.swipe.list.SwipeItemView;

final class SwipeActionListener implements SelectionCallback {
	final MailMessageQueryListFragment fragment;

	SwipeActionListener(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	@Override
	public void onToggleRead(View view) {
		// bindSwipeView is called with the swiped view before each handler request; the move
		// action does not call it.
		fragment.bindSwipeView(view);
		final MessageListItem item = (MessageListItem) ((SwipeItemView) view).getContentView();
		item.read = !item.read;
		item.updateStateIcons(fragment.starIcon, fragment.unreadIcon);
		fragment.handler.requestMarkRead(item.messageId, item.read);
	}

	@Override
	public void onToggleStar(View view) {
		fragment.bindSwipeView(view);
		final MessageListItem item = (MessageListItem) ((SwipeItemView) view).getContentView();
		item.starred = !item.starred;
		item.updateStateIcons(fragment.starIcon, fragment.unreadIcon);
		fragment.handler.requestFavorite(item.messageId, item.starred);
	}

	@Override
	public void onMove(View view) {
		final MessageListItem item = (MessageListItem) ((SwipeItemView) view).getContentView();
		MailFolderToMessage.actionMove(fragment.activity, item.mailboxId, item.accountId, new long[] {item.messageId});
	}

	@Override
	public void onDelete(View view) {
		final MessageListItem item = (MessageListItem) ((SwipeItemView) view).getContentView();
		if (fragment.preferences.isConfirmDelete()) {
			// On confirm, SwipeDeleteDialogListener binds the swiped view and passes the checkbox
			// state to requestDelete; the unconfirmed path below passes false instead.
			final ThemedDialog dialog = DialogFactory.createConfirmDialog(fragment.activity, R.string.message_delete_question, 0xFF0000FFL, new SwipeDeleteDialogListener(this, view, item));

			dialog.addCheckBox(fragment.layoutInflater, fragment.getString(R.string.message_deleted_complete));
			dialog.show();
		}
		else {
			fragment.bindSwipeView(view);
			fragment.handler.requestDelete(item.messageId, false);
		}
	}
}

/*
 * Runs the action picked in a row's long-press menu on that row's MessageListItem. Delete either
 * opens a confirmation dialog with a checkbox or deletes at once, depending on the confirm-delete
 * preference. Star and read each toggle the item's flag, redraw its icons and send the new value
 * to the fragment's handler. Move opens the folder picker for a result with request code 18.
 */
package com.zendato.email.activity;

import com.zendato.email.R;
import com.zendato.email.view.ActionItem;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.MenuActionListener;
import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.ThemedDialog;

final class MessageMenuActionListener implements MenuActionListener {
	final MessageMenuLongClickListener parent;

	private final MessageListItem item;

	MessageMenuActionListener(MessageMenuLongClickListener messageMenuLongClickListener, MessageListItem messageListItem) {
		// Assign the value as the package-scoped variable
		this.parent = messageMenuLongClickListener;
		this.item = messageListItem;
	}

	@Override
	public void onMenuItemSelected(ActionItem action) {

		switch (action.id) {
		case 0:
			if (parent.fragment.preferences.isConfirmDelete()) {
				// The positive button of this dialog is handled by DeleteMenuDialogListener, which
				// passes the checkbox state as the second requestDelete argument.
				final ThemedDialog dialog = DialogFactory.createConfirmDialog(parent.fragment.activity, R.string.message_delete_question, 0xFF0000FFL, new DeleteMenuDialogListener(this, item));

				dialog.addCheckBox(parent.fragment.layoutInflater, parent.fragment.getString(R.string.message_deleted_complete));
				dialog.show();
			}
			else {
				parent.fragment.handler.requestDelete(item.messageId, false);
			}
			break;
		case 3:
			// The view's flag is flipped first so its icons change at once, and the handler
			// receives the new value, not the old one.
			item.starred = !item.starred;
			item.updateStateIcons(parent.fragment.starIcon, parent.fragment.unreadIcon);
			parent.fragment.handler.requestFavorite(item.messageId, item.starred);
			break;
		case 2:
			item.read = !item.read;
			item.updateStateIcons(parent.fragment.starIcon, parent.fragment.unreadIcon);
			parent.fragment.handler.requestMarkRead(item.messageId, item.read);
			break;
		case 1:
			MailFolderToMessage.actionMoveForResult(parent.fragment.activity, parent.fragment, item.mailboxId, item.accountId, item.messageId, 18);
			break;
		}
	}
}

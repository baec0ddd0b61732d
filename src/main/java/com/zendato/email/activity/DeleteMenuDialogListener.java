/*
 * Confirms deleting one message chosen from the long-press action menu. On the positive button it
 * sends the row's messageId and the dialog's checkbox state to the fragment's handler. The dialog
 * is dismissed whichever button was pressed.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.ThemedDialog;

final class DeleteMenuDialogListener implements OnDialogButtonListener {
	final MessageMenuActionListener parent;

	private final MessageListItem item;

	DeleteMenuDialogListener(MessageMenuActionListener menuActionListener, MessageListItem messageListItem) {
		// Assign the value as the package-scoped variable
		this.parent = menuActionListener;
		this.item = messageListItem;
	}

	@Override
	public void onButtonClick(DialogInterface d, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			final ThemedDialog dialog = (ThemedDialog) d;
			// The checkbox state becomes the second argument of requestDelete.
			final boolean bCheck = dialog.isChecked();
			// The fragment is reached through the menu action listener and then the long-click
			// listener that built the menu.
			parent.parent.fragment.handler.requestDelete(item.messageId, bCheck);
		}
		d.dismiss();
	}
}

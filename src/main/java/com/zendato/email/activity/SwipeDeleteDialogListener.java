/*
 * Confirms a delete started by a swipe. The positive button binds the swiped view on the fragment,
 * then requests deletion of the row's message with the dialog's checkbox state. The dialog is
 * dismissed whichever button was pressed.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;
import android.view.View;

import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.ThemedDialog;

final class SwipeDeleteDialogListener implements OnDialogButtonListener {
	final SwipeActionListener parent;

	private final View view;
	private final MessageListItem item;

	SwipeDeleteDialogListener(SwipeActionListener swipeActionListener, View v, MessageListItem messageListItem) {
		// Assign the value as the package-scoped variable
		this.parent = swipeActionListener;
		this.view = v;
		this.item = messageListItem;
	}

	@Override
	public void onButtonClick(DialogInterface f, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			final ThemedDialog dialog = (ThemedDialog) f;
			final boolean bCheck = dialog.isChecked();
			// The view is bound before requestDelete, in the same order as the unconfirmed path in
			// SwipeActionListener.onDelete.
			parent.fragment.bindSwipeView(view);
			parent.fragment.handler.requestDelete(item.messageId, bCheck);
		}
		f.dismiss();
	}
}

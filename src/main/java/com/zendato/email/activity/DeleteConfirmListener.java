package com.zendato.email.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.ThemedDialog;

/**
 * Confirmed delete in MailMessageView: the next (or previous) message is shown and the message is
 * deleted, completely when the dialog's check box is ticked; with no other message the screen closes.
 */
final class DeleteConfirmListener implements OnDialogButtonListener {
	final MailMessageView view;
	private final long messageId;
	private final CheckBox completeCheck;

	DeleteConfirmListener(MailMessageView view, long messageId, CheckBox completeCheck) {
		this.view = view;
		this.messageId = messageId;
		this.completeCheck = completeCheck;
		this.fragment = null;
	}

	final MailMessageListFragment fragment;

	/**
	 * The message list's confirmation for a POP account that never deletes from the server: the
	 * selection is deleted, from the server too when the dialog's check box is ticked.
	 */
	DeleteConfirmListener(MailMessageListFragment fragment) {
		this.view = null;
		this.messageId = -1L;
		this.completeCheck = null;
		this.fragment = fragment;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int buttonId) {
		dialog.dismiss();
		if (buttonId != DialogInterface.BUTTON_POSITIVE) {
			return;
		}
		if (fragment != null) {
			fragment.handler.deleteSelected(((ThemedDialog) dialog).isChecked() ? 1 : 0);
			return;
		}
		boolean hasOther = view.moveToNextMessage() || view.moveToPreviousMessage();
		view.webViewHelper.deleteMessage(messageId, completeCheck.isChecked());
		if (!hasOther) {
			view.closeActivity(false);
		}
	}
}

/*
 * Clicks are dispatched by view id to actions on MailFolderList, reading and resetting its shared
 * selectedMailboxId and editState. The delete button opens a confirm dialog with this object as
 * its button listener, so onButtonClick completes the delete. Each action that changes folders or
 * edit mode ends in redraw, which refreshes the list adapter.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.framework.ListItemAdapter;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.OnDialogButtonListener;

/**
 * The buttons of MailFolderList: back, edit, check mail, compose, and in the edit mode delete the
 * chosen folder (after confirmation) and create a folder, at the top or under the chosen one.
 */
final class ButtonClickListener implements View.OnClickListener, OnDialogButtonListener {
	final MailFolderList activity;

	ButtonClickListener(MailFolderList activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_back:
			activity.exitWithAnimation(false);
			break;
		case R.id.text_title_name:
			activity.folderListView.setSelection(0);
			break;
		case R.id.btn_title_edit:
			// Switching edit mode in either direction clears the chosen folder, so delete and
			// create start with nothing chosen.
			activity.selectedMailboxId = -1L;
			activity.setEditState(activity.editState == EditState.EDIT_NONE ? EditState.EDIT_MODE : EditState.EDIT_NONE);
			redraw();
			break;
		case R.id.btn_check_mail:
			// While refreshTask is set, further taps start no second check.
			if (activity.refreshTask == null) {
				activity.updateLoadStatus(3, false);
				activity.refreshTask = new RefreshTask(activity, activity.accountId, true);
				activity.refreshTask.execute();
			}
			break;
		case R.id.btn_write_mail:
			MailMessageCompose.startForAccount(activity, activity.accountId);
			activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
			break;
		case R.id.btn_edit_delete:
			// When no mailbox is found for the chosen id, no dialog is shown and nothing is
			// deleted.
			MailboxRecord mailbox = MailboxRecord.findById(activity.selectedMailboxId);
			if (mailbox != null) {
				DialogFactory.createConfirmDialog(activity, null,
						activity.getString(R.string.folder_list_delete_folder_question_fmt, mailbox.displayName),
						0xFF0000FFL, this).show();
			}
			break;
		case R.id.btn_edit_create:
			activity.showFolderCreateMenu();
			break;
		case R.id.btn_input_create:
			createFolder(activity.inputText.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int buttonId) {
		if (buttonId == DialogInterface.BUTTON_POSITIVE) {
			// The folder deleted is whatever selectedMailboxId holds when the dialog is confirmed;
			// it is reset to -1 right after.
			ControllerFactory.getController(activity).deleteFolder(activity.accountId, activity.selectedMailboxId);
			activity.selectedMailboxId = -1L;
			activity.setEditState(EditState.EDIT_NONE);
			redraw();
		}
		dialog.dismiss();
	}

	private void createFolder(String name) {
		// A blank name, already trimmed by the caller, is ignored and leaves the edit state as it
		// was.
		if (TextUtils.isEmpty(name)) {
			return;
		}
		String serverId = name;
		if (activity.selectedMailboxId != -1L) {
			MailboxRecord parent = MailboxRecord.findById(activity.selectedMailboxId);
			if (parent != null) {
				// With parent serverId "INBOX", delimiter '/' and name "Work", this gives
				// "INBOX/Work". The char cast makes the delimiter append as a character. If the
				// parent is not found, the bare name creates a top-level folder.
				serverId = parent.serverId + (char)parent.delimiter + name;
			}
		}
		ControllerFactory.getController(activity).createFolder(activity.accountId, serverId);
		activity.inputText.setText("");
		activity.setEditState(EditState.EDIT_NONE);
		activity.selectedMailboxId = -1L;
		redraw();
	}

	private void redraw() {
		// The adapter may be null, in which case nothing is redrawn.
		ListItemAdapter adapter = (ListItemAdapter)activity.folderListView.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}

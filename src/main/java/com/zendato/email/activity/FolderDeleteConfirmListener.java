/*
 * Handles the delete-folder confirm dialog: the positive button queues a delete request, which
 * acts on the fragment's selectedFolderId when the handler runs, and every button dismisses the
 * dialog.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

final class FolderDeleteConfirmListener
implements OnDialogButtonListener
{
	final MailFolderListFragment fragment;

	FolderDeleteConfirmListener(MailFolderListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
	            // Delete selected Folder.
	            fragment.handler.requestDeleteFolder();
	            break;

	        default:
	            // cancel
	        	break;
		}
		dialog.dismiss();
	}

}

/*
 * Handles the confirm dialog for emptying a trash folder. On the positive button it empties the
 * folder directly through the controller for the parent's folder list when one is set. Otherwise
 * it queues the request on the fragment's handler. Every button dismisses the dialog.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.core.ControllerFactory;

import com.zendato.email.view.OnDialogButtonListener;

final class EmptyTrashConfirmListener
implements OnDialogButtonListener
{
	final FolderItemClickListener parent;
	private final long folderId;

	EmptyTrashConfirmListener(FolderItemClickListener parent, long folderId)
	{
		this.parent = parent;
		this.folderId = folderId;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
	            // Empty selected Folder.
	            if (parent.folderList != null) {
	            	ControllerFactory.getController(parent.folderList).emptyFolder(parent.folderList.accountId, folderId);
	            	break;
	            }
	            parent.folderFragment.handler.requestEmptyFolder(folderId);
	            break;

	        default:
	            // cancel
	        	break;
		}
		dialog.dismiss();
	}

}

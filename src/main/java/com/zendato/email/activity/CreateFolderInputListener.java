/*
 * Handles the result of the top-level create-folder dialog: a positive button with non-empty text
 * clears the fragment's folder selection and queues a create request, and the dialog is dismissed
 * in every case.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.zendato.email.view.InputCallback;

final class CreateFolderInputListener
implements InputCallback
{
	final CreateFolderMenuListener parent;
	final MailFolderListFragment fragment;

	CreateFolderInputListener(CreateFolderMenuListener parent)
	{
		this.parent = parent;
		this.fragment = parent.fragment;
	}

	CreateFolderInputListener(MailFolderListFragment fragment)
	{
		this.parent = null;
		this.fragment = fragment;
	}

	@Override
	public final void onInputResult(DialogInterface dialog, int which, String input)
	{
		if (DialogInterface.BUTTON_POSITIVE == which && !TextUtils.isEmpty(input)) {
			// Must happen before queuing, because the handler reads selectedFolderId as the parent
			// only when the message runs; -1 makes the new folder top level.
			fragment.selectedFolderId = -1;
			fragment.handler.requestCreateFolder(input);
	    }
	    dialog.dismiss();
	}

}

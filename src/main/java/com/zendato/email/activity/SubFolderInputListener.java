/*
 * On a positive button with non-empty text, queues a create request without changing
 * selectedFolderId, so the currently selected folder becomes the parent; the dialog is dismissed
 * in every case.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.zendato.email.view.InputCallback;

final class SubFolderInputListener
implements InputCallback
{
	final CreateFolderMenuListener parent;

	SubFolderInputListener(CreateFolderMenuListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onInputResult(DialogInterface dialog, int which, String input)
	{
		if (DialogInterface.BUTTON_POSITIVE == which && !TextUtils.isEmpty(input)) {
			parent.fragment.handler.requestCreateFolder(input);
	    }
	    dialog.dismiss();
	}

}

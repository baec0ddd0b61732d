package com.zendato.email.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.zendato.email.view.InputCallback;

final class CreateFolderInputListener
implements InputCallback
{
	final CreateFolderMenuListener parent;

	CreateFolderInputListener(CreateFolderMenuListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onInputResult(DialogInterface dialog, int which, String input)
	{
		if (DialogInterface.BUTTON_POSITIVE == which && !TextUtils.isEmpty(input)) {
			// CreateFolderTask treats selectedFolderId == -1 as top level. It must be cleared
			// before the request, because the handler and task read it later.
			parent.fragment.selectedFolderId = -1;
			parent.fragment.handler.requestCreateFolder(input);
	    }
	    dialog.dismiss();
	}

}

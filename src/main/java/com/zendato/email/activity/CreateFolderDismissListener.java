/*
 * Re-enables action 4 on the fragment's callbacks when a create-folder input dialog closes,
 * undoing the disable done when the menu action opened that dialog; when no callbacks are attached
 * nothing happens.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

final class CreateFolderDismissListener
implements DialogInterface.OnDismissListener
{
	final CreateFolderMenuListener parent;
	final MailFolderListFragment fragment;

	CreateFolderDismissListener(CreateFolderMenuListener parent)
	{
		this.parent = parent;
		this.fragment = parent.fragment;
	}

	CreateFolderDismissListener(MailFolderListFragment fragment)
	{
		this.parent = null;
		this.fragment = fragment;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		if (fragment.callbacks != null) {
			// Enable action 4 again.
			fragment.callbacks.onActionStateChanged(4, true);
	    }
	}

}

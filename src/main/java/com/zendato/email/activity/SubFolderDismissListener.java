/*
 * Re-enables action 4 when the sub-folder input dialog closes, reaching the fragment through the
 * menu listener that disabled that action.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

final class SubFolderDismissListener
implements DialogInterface.OnDismissListener
{
	final CreateFolderMenuListener parent;

	SubFolderDismissListener(CreateFolderMenuListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		if (parent.fragment.callbacks != null) {
			// Enable action 4 again.
			parent.fragment.callbacks.onActionStateChanged(4, true);
	   }
	}

}

/*
 * Opens the name-input dialog for a create-folder menu action. The top-level and sub-folder items
 * build the same kind of themed dialog from the fragment's activity and input filters. They differ
 * only in title and in the input and dismiss listeners attached. The dismiss listener restores
 * action 4, which is disabled here first.
 */
package com.zendato.email.activity;

import com.zendato.email.R;
import com.zendato.email.view.ActionItem;
import com.zendato.email.view.InputDialogHelper;
import com.zendato.email.view.MenuActionListener;
import com.zendato.email.view.ThemedDialog;

final class CreateFolderMenuListener
implements MenuActionListener
{
	final MailFolderListFragment fragment;

	CreateFolderMenuListener(MailFolderListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onMenuAction(ActionItem anItem)
	{
		if (fragment.callbacks != null) {
			// Disable action 4 while the input dialog is shown.
	        fragment.callbacks.onActionStateChanged(4, false);
	    }

	    // Item ids are the title string resource ids; any other id opens no dialog.
	    switch (anItem.id)
	    {
	        case R.string.folder_list_create_folder:
	        {
	        	ThemedDialog dialog = InputDialogHelper.createInputDialog(
	        			fragment.activity,
	        			fragment.inputFilters,
						fragment.getString(R.string.folder_list_create_folder),
						new CreateFolderInputListener(this));
	            // Set before show so that closing the dialog by any path, including cancel,
	            // re-enables action 4.
	            dialog.setOnDismissListener(new CreateFolderDismissListener(this));
	            dialog.show();
	            break;
	        }

	        case R.string.folder_list_create_folder_sub:
	        {
	        	ThemedDialog dialog = InputDialogHelper.createInputDialog(
	        			fragment.activity,
	        			fragment.inputFilters,
						fragment.getString(R.string.folder_list_create_folder_sub),
						new SubFolderInputListener(this));
	            dialog.setOnDismissListener(new SubFolderDismissListener(this));
	            dialog.show();
	            break;
	        }

	        default:
	        	break;
	    }

	}

}

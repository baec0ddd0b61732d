/*
 * Applies a tapped folder as the fragment's pending download path. It stores the folder's path,
 * shows it and enables saving when it is non-null, then refreshes the adapter so
 * DownloadPathItemViewFactory moves the check icon to the new folder.
 */
package com.zendato.email.activity.settings;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.files.FolderInfo;

final class DownloadFolderClickListener implements AdapterView.OnItemClickListener {

	final MailSettingsDownloadPathFragment fragment;

	DownloadFolderClickListener(MailSettingsDownloadPathFragment parent) {
		fragment = parent;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		final FolderInfo folder  = (FolderInfo)parent.getItemAtPosition(position);

		if( folder != null ) {
			fragment.selectedPath = folder.path;
			if( fragment.selectedPath != null ) {
				fragment.pathText.setText(fragment.selectedPath);
				fragment.saveButton.setEnabled(true);
			}
			fragment.pathAdapter.notifyDataSetChanged();
		}
	}
	
}

package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.files.FileInfo;
import com.zendato.email.files.FileItem;
import com.zendato.email.files.FolderInfo;

/**
 * A tap on a folder of the explorer opens it, keeping the list position; a tap on a file picks
 * it or drops it.
 */
final class FileItemClickHandler implements AdapterView.OnItemClickListener {

	final MailFileAttachExplore explore;

	FileItemClickHandler(MailFileAttachExplore explore) {
		this.explore = explore;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		FileItem item = (FileItem) parent.getItemAtPosition(position);
		if (item.getType() == 0) {
			explore.pushPosition(position);
			explore.loadPath(((FolderInfo) item).path);
		} else {
			explore.fileBrowser.toggleSelection((FileInfo) item);
			explore.fileAdapter.notifyDataSetChanged();
			explore.primaryButton.setEnabled(!explore.fileBrowser.isSelectionEmpty());
		}
	}
}

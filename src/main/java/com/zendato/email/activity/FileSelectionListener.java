package com.zendato.email.activity;

import android.os.Handler;

import java.io.File;
import java.util.List;

import com.zendato.email.files.FileInfo;

/**
 * Runs the explorer's list work on the UI thread and deletes the files picked in selection mode.
 */
final class FileSelectionListener extends Handler {

	final MailFileAttachExplore explore;

	FileSelectionListener(MailFileAttachExplore explore) {
		this.explore = explore;
	}

	/** Deletes the picked files, then lists the folder again and has the media index updated. */
	final void deleteSelected() {
		List<FileInfo> selected = explore.fileBrowser.getSelectedFiles();
		String[] paths = new String[selected.size()];
		for (int i = 0; i < paths.length; i++) {
			File file = selected.get(i).file;
			paths[i] = file.getAbsolutePath();
			file.delete();
		}
		explore.fileBrowser.clearSelection();
		explore.onFilesDeleted(explore.fileBrowser.getCurrentPath(), paths);
		explore.setSelectionMode(false);
	}
}

package com.zendato.email.browser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.zendato.email.files.FileInfo;
import com.zendato.email.files.FileItem;
import com.zendato.email.files.FolderInfo;
import com.zendato.email.provider.AttachmentProvider;

/**
 * Lists one directory at a time for the attachment explorer: its folders first, then its files,
 * each group by name. It keeps the paths added to open and the files picked.
 */
public final class FileBrowser {

	private final ArrayList<String> paths = new ArrayList<String>();
	private final ArrayList<FileItem> items = new ArrayList<FileItem>();
	private final ArrayList<FileInfo> selection = new ArrayList<FileInfo>();
	private String currentPath = null;

	public void addPath(String path) {
		paths.add(path);
	}

	/** The directory listed last, or before any listing the path added last. */
	public String getCurrentPath() {
		if (currentPath != null) {
			return currentPath;
		}
		return paths.isEmpty() ? null : paths.get(paths.size() - 1);
	}

	/** Forgets the paths added before the current one. */
	public void resetPosition() {
		String path = getCurrentPath();
		paths.clear();
		if (path != null) {
			paths.add(path);
		}
	}

	public List<FileItem> getItems() {
		return items;
	}

	/**
	 * Lists the directory; with browseSubDirs the files of its sub-directories are listed too,
	 * and no folders. Returns false, keeping the old listing, when path is no readable directory.
	 */
	public boolean browse(String path, boolean browseSubDirs) {
		File dir = path != null ? new File(path) : null;
		if (dir == null || !dir.isDirectory() || dir.listFiles() == null) {
			return false;
		}
		ArrayList<FolderInfo> folders = new ArrayList<FolderInfo>();
		ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		collect(dir, browseSubDirs, folders, files);
		items.clear();
		if (!folders.isEmpty()) {
			Collections.sort(folders, folders.get(0));
			items.addAll(folders);
		}
		if (!files.isEmpty()) {
			Collections.sort(files, files.get(0));
			items.addAll(files);
		}
		selection.clear();
		currentPath = path;
		return true;
	}

	private static void collect(File dir, boolean browseSubDirs, List<FolderInfo> folders, List<FileInfo> files) {
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				if (browseSubDirs) {
					if (file.listFiles() != null) {
						collect(file, true, folders, files);
					}
				} else {
					FolderInfo folder = new FolderInfo();
					folder.name = file.getName();
					folder.path = file.getAbsolutePath();
					folders.add(folder);
				}
			} else {
				FileInfo info = new FileInfo();
				info.file = file;
				info.name = file.getName();
				info.path = file.getAbsolutePath();
				info.size = file.length();
				info.hidden = file.isHidden();
				info.kind = AttachmentProvider.getFileType(info.name);
				files.add(info);
			}
		}
	}

	/** Picks the file, or drops it when it is picked already. */
	public void toggleSelection(FileInfo file) {
		if (!selection.remove(file)) {
			selection.add(file);
		}
	}

	public List<FileInfo> getSelectedFiles() {
		return selection;
	}

	public boolean isSelectionEmpty() {
		return selection.isEmpty();
	}

	public void clearSelection() {
		selection.clear();
	}

	public void release() {
		items.clear();
		selection.clear();
		paths.clear();
	}
}

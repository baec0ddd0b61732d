package com.zendato.email;

import java.util.List;

/**
 * Receives the folders of an account as they are loaded, then the whole list.
 */
public interface FolderListListener {
	void onFolderItem(FolderItem folder);

	void onFoldersLoaded(List folders);
}

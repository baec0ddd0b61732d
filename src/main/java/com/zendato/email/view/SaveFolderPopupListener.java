package com.zendato.email.view;

/**
 * Told what was chosen in a SaveFolderPopup.
 */
public interface SaveFolderPopupListener {

	/** Save to the folder of the given location (8 downloads, 9 to 12 the shortcut folders). */
	void onFolderSelected(int location);

	/** Choose the shortcut folder (0 to 3 for locations 9 to 12) first, starting from basePath. */
	void onOptionSelected(int index, String basePath);

	/** The popup closed without a choice. */
	void onCancel();
}

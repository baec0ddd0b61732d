package com.zendato.email.view;

/**
 * Told what was chosen in an attachment's ActionPopup.
 */
public interface PopupActionListener {

	/** Open the attachment. */
	void onOpen();

	/** Save it to the folder of the given location (8 downloads, 9 to 12 the shortcut folders). */
	void onSelect(int location);

	/** Choose the shortcut folder (0 to 3 for locations 9 to 12) first, starting from basePath. */
	void onSelectPath(int index, String basePath);
}

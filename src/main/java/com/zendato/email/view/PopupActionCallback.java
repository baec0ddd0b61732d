package com.zendato.email.view;

/**
 * Told that the action of a popup was chosen.
 */
public interface PopupActionCallback {

	void onSelected();
}

package com.zendato.email.view;

/**
 * Told which text was picked in an EditorToolsPopup, to insert it.
 */
public interface TextInsertCallback {

	void onTextInsert(String text);
}

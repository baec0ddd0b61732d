package com.zendato.email.view;

/**
 * One entry of an ActionMenu: the id handed back to the listener and its label.
 */
public final class ActionItem {

	public final int id;
	public final String label;

	public ActionItem(int id, String label) {
		this.id = id;
		this.label = label;
	}
}

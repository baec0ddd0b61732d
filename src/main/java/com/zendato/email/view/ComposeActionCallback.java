package com.zendato.email.view;

/**
 * Told what was chosen in a ComposeOptionsMenu, and when it closed.
 */
public interface ComposeActionCallback {

	/** Option 0 (bold) or 1 (italic) was switched. */
	void onToggle(int id);

	void onSend();

	void onDismiss();
}

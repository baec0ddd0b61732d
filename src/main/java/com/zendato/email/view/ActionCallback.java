package com.zendato.email.view;

/**
 * Told when an ActionMenu has closed. Implementers override the one name they use.
 */
public interface ActionCallback {

	default void onDismiss() {
		onAction();
	}

	default void onAction() {
	}
}

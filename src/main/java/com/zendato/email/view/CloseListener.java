/*
 * Interface with a single no-argument callback, onClose.
 */
package com.zendato.email.view;

public interface CloseListener {
	
	public void onClose();

}

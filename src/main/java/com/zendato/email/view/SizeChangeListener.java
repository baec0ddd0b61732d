/*
 * Callback receiving a new width and height as two ints.
 */
package com.zendato.email.view;

public interface SizeChangeListener {
	
	public void onSizeChanged(int w, int h);

}

/*
 * Callback with a single method, invoked when a close button is pressed.
 */
package com.zendato.email.activity;

/**
 * 閉じるボタンのリスナー
 *
 */
public interface CloseListener {
	
	public abstract void onClose();
}

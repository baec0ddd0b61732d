/*
 * Receives the chosen download path, null after deletion, and back presses.
 */
package com.zendato.email.activity.settings;

public interface DownloadPathCallback {
	public void onPathSelected(int pathType, String path);
	public void onBack();
}

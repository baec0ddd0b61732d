package com.zendato.email.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.zendato.email.debug.DebugLog;

/**
 * Logs each deleted file the media scanner has taken out of its index.
 */
final class MediaScanCompletedHandler implements MediaScannerConnection.OnScanCompletedListener {

	final MailFileAttachExplore explore;

	MediaScanCompletedHandler(MailFileAttachExplore explore) {
		this.explore = explore;
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		if (DebugLog.enabled) {
			DebugLog.debug("MailFileAttachExplore", "onScanCompleted - path=" + path + ", uri=" + uri);
		}
	}
}

package com.zendato.email.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zendato.email.debug.DebugLog;

import java.io.File;

/**
 * Opens a saved attachment file in a viewer app as soon as it is made.
 */
public final class AttachmentOpener {

	public AttachmentOpener(Context context, File file, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			DebugLog.error("AttachmentOpener", "no viewer for " + mimeType, e);
		}
	}
}

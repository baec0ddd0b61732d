/*
 * Recycles each bitmap handed to it as soon as it is reported ready, freeing its pixel memory. A
 * null bitmap is skipped, and any exception thrown while recycling is logged instead of
 * propagated.
 */
package com.zendato.email.activity;

import android.graphics.Bitmap;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.view.OnBitmapLoadedListener;

/**
 * 
 * リソース開放のリスナー
 *
 */
final class BitmapRecycleListener implements OnBitmapLoadedListener {
	final MailImageViewActivity activity;
	
	BitmapRecycleListener(MailImageViewActivity  mailImageViewActivity) {
		activity = mailImageViewActivity;
	}

	@Override
	public final void onBitmapReady(final Bitmap b) {
		try {
			DebugLog.debug("MailImageViewActivity", "mImageViewer.recycle - recycle Bitmap");
			if (b != null) {
				b.recycle();
			}
		} catch (Exception e) {
			DebugLog.error("MailImageViewActivity", "mImageViewer.recycle - Exception=" + e.getMessage(), e);
		}
	}
}

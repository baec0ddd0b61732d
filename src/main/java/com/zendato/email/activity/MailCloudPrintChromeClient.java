/*
 * Mirrors WebView page-load progress onto the activity's progressBar. Each callback is logged;
 * values below 100 show the bar and set its level, and 100 hides it.
 */
package com.zendato.email.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zendato.email.debug.DebugLog;

final class MailCloudPrintChromeClient extends WebChromeClient {
	final MailCloudPrintActivity activity;

	private MailCloudPrintChromeClient(MailCloudPrintActivity activity) {
		this.activity = activity;
	}

	/**
	 * Delegates to the private constructor; the byte argument is not read.
	 */
	MailCloudPrintChromeClient(MailCloudPrintActivity activity, byte marker) {
		this(activity);
	}

	@Override
	public final void onProgressChanged(WebView webview, int i) {
		super.onProgressChanged(webview, i);
		DebugLog.debug("MailClouldPrintActivity",
				(new StringBuilder("onProgressChanged - newProgress=")).append(
						i).toString());
		if (i == 100) {
			activity.progressBar.setVisibility(View.GONE);
		} else {
			// The visibility check skips redundant calls while the bar is already shown. For
			// example, 40 then 70 only update the level, and 100 sets it GONE.
			if (activity.progressBar.getVisibility() != View.VISIBLE)
				activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setProgress(i);
		}
	}
}

/*
 * Drives the fragment's page-load progress bar from the WebView's progress reports. Below 100 it
 * updates the bar and makes it visible. At 100 it fills the bar and, if the bar is still visible,
 * posts loadRunnable after 200 ms, as MailWebViewClient.onPageFinished also does.
 */
package com.zendato.email.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {

	final MailMessageViewFragment fragment;
	
    private ProgressChromeClient(final MailMessageViewFragment messageViewFragment) {
    	super();
    	fragment = messageViewFragment;
    }

    ProgressChromeClient(final MailMessageViewFragment messageViewFragment, final byte marker) {
    	this(messageViewFragment);
    }

	@Override
	public final void onProgressChanged(final WebView view, final int newProgress) {
		super.onProgressChanged(view, newProgress);
		fragment.processProgress.setProgress(newProgress);
		if(newProgress == 100) {
			fragment.processProgress.setProgress(100);
			if (View.VISIBLE == fragment.processProgress.getVisibility()) {
				fragment.messageActions.postDelayed(fragment.loadRunnable, 200);
			}

		}
		else if(View.VISIBLE != fragment.processProgress.getVisibility()) {
			fragment.processProgress.setVisibility(View.VISIBLE);
		}
	}

}

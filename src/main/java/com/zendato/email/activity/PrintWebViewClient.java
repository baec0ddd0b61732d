package com.zendato.email.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Cloud print page client: once a page is loaded, the title bar's back and forward buttons follow
 * the web view's history.
 */
final class PrintWebViewClient extends WebViewClient {
	final MailCloudPrintActivity activity;

	PrintWebViewClient(MailCloudPrintActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.prevButton.setEnabled(view.canGoBack());
		activity.nextButton.setEnabled(view.canGoForward());
	}
}

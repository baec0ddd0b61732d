package com.zendato.email.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links in MailMessageView's body: mailto links open a new mail, others go to the app that shows
 * them; the body's end of loading hides the progress.
 */
final class MessageWebViewClient extends WebViewClient {
	final MailMessageView view;

	MessageWebViewClient(MailMessageView view) {
		this.view = view;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		if (url.regionMatches(true, 0, "mailto:", 0, 7)) {
			MailMessageCompose.startMailTo(view, url, view.accountId);
			return true;
		}
		try {
			view.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
		if (view.webViewHelper != null) {
			view.webViewHelper.setLoading(false);
		}
	}
}

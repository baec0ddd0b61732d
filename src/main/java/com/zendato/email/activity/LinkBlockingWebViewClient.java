/*
 * Claims every navigation request, so the web view stays on the content it was given and tapped
 * links never open pages.
 */
package com.zendato.email.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkBlockingWebViewClient extends WebViewClient {

    final MailMessageCompose owner;

    LinkBlockingWebViewClient(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true; // Don't allow links to load webpages
    }

}

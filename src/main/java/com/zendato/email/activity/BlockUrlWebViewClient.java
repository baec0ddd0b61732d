/*
 * Returns true for every URL, so the web view this client is set on never navigates away from the
 * content loaded into it.
 */
package com.zendato.email.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BlockUrlWebViewClient extends WebViewClient {

    final MailMessageCompose owner;

    BlockUrlWebViewClient(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }

}

/*
 * Wrapped as a Runnable so the preview can be posted to run later. By then the web view may be
 * null.
 */
package com.zendato.email.activity.account;

/**
 * Shows the account's HTML signature in the option screen's preview.
 */
final class SignatureRunnable implements Runnable {

	final MailAccountSetupOptionAccountFragment fragment;
	private final String signature;

	SignatureRunnable(MailAccountSetupOptionAccountFragment fragment, String signature) {
		this.fragment = fragment;
		this.signature = signature;
	}

	@Override
	public void run() {
		if (fragment.signatureWebView != null) {
			// A null signature loads an empty page. The base URL is null.
			fragment.signatureWebView.loadDataWithBaseURL(null, signature == null ? "" : signature, "text/html", "utf-8", null);
		}
	}
}

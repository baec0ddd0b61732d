/*
 * Runnable wrapping one MessageWebViewContent; each run calls MessageWebViewContent.refresh on it.
 */
package com.zendato.email.view;

final class ContentRefreshRunnable implements Runnable {
	
	final MessageWebViewContent content;

	ContentRefreshRunnable(MessageWebViewContent messagewebviewcontent) {
		content = messagewebviewcontent;
	}

	public final void run() {
		MessageWebViewContent.refresh(content);
	}
	
}

/*
 * Callbacks for attachment actions, downloads, refreshes and a loading-state query from the
 * message view.
 */
package com.zendato.email.activity;

public interface AttachmentCallback {

	boolean isLoading();

	void onAttachmentAction(MailMessageViewFragment messageviewfragment, long l, int i);

	void onDownload(MailMessageViewFragment messageviewfragment, long l);

	void onRefresh();
}

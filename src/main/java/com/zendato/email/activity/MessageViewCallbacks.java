package com.zendato.email.activity;

import android.view.View;

/**
 * What the message-view host (its pager and toolbar) asks of a {@link MailMessageViewFragment} page.
 */
public interface MessageViewCallbacks {
	public long getMessageId();

	public void hide();

	/**
	 * True when the page is hidden, so the pager builds it anew.
	 */
	public boolean isInvalid();

	public boolean isLoaded();

	public void markLoaded();

	public void scrollToTop();

	public void scrollToBottom();

	public void reloadMessage();

	public void showReplyMenu(View anchorView);

	public void showMessageMenu(View anchorView);

	public void openCompose();

	public void showMoreMenu(View anchorView);

	public void moveMessage();

	public void deleteMessage();
}

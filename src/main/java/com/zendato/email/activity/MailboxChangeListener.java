package com.zendato.email.activity;

import android.os.Message;
import android.view.View;

import com.zendato.email.controller.MailboxListener;
import com.zendato.email.provider.MailMessage;

/**
 * After a sync (message 3), MailMessageView shows again the message whose whole body it asked for,
 * once that body has arrived.
 */
final class MailboxChangeListener implements MailboxListener {
	final MailMessageView view;

	MailboxChangeListener(MailMessageView view) {
		this.view = view;
	}

	@Override
	public final void onMessage(Message message) {
		if (message.what != 3 || view.lastMessageId == -1 || view.webViewHelper == null) {
			return;
		}
		MailMessage loaded = MailMessage.restore(view.lastMessageId);
		if (loaded != null && loaded.loadState == 1) {
			view.downloadProgress.setVisibility(View.GONE);
			view.message = loaded;
			view.displayMessage(loaded, true);
		}
	}
}

package com.zendato.email.activity;

import android.os.Message;
import android.view.View;

import com.zendato.email.controller.MessageChangeListener;
import com.zendato.email.mailing.SyncEvent;
import com.zendato.email.provider.MailMessage;

/**
 * When the whole of the message MailMessageView asked for has been fetched (message 1), it is
 * shown again with its full body.
 */
final class MessageChangeHandler implements MessageChangeListener {
	final MailMessageView view;

	MessageChangeHandler(MailMessageView view) {
		this.view = view;
	}

	@Override
	public final void onMessage(Message message) {
		if (message.what != 1 || view.lastMessageId == -1 || view.webViewHelper == null) {
			return;
		}
		SyncEvent event = (SyncEvent)message.obj;
		if (event.bytesTotal != view.lastMessageId) {
			return;
		}
		MailMessage loaded = MailMessage.restore(view.lastMessageId);
		view.downloadProgress.setVisibility(View.GONE);
		if (loaded != null) {
			view.message = loaded;
			view.displayMessage(loaded, true);
		}
	}
}

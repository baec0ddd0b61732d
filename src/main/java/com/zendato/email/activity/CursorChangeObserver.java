package com.zendato.email.activity;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * When the stored messages change, MailMessageView's message list is read again and kept on the
 * shown message.
 */
final class CursorChangeObserver extends ContentObserver {
	final MailMessageView view;
	final WebViewHelper helper;

	CursorChangeObserver(MailMessageView view, WebViewHelper helper) {
		super(new Handler(Looper.getMainLooper()));
		this.view = view;
		this.helper = helper;
	}

	@Override
	public final void onChange(boolean selfChange) {
		if (view.message == null || view.loadTask != null || view.webViewHelper == null) {
			return;
		}
		view.loadTask = new MessageLoadTask(view, view.message.messageId, false);
		view.loadTask.execute();
	}
}

/*
 * Follows the full download of a message body, acting only when the event's id matches the shown
 * message. On start, an id already held in loadStates shows the images indicator. On finish or
 * error, the id is dropped, the download-complete button is shown, the body is reloaded and the
 * indicator is hidden.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.mailing.SendListener;
import com.zendato.email.debug.DebugLog;

final class MessageLoadListener implements SendListener {

	final MailMessageViewFragment fragment;

	MessageLoadListener(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onStart(long messageId) {
		if (fragment.message != null) {
			if (fragment.message.getId() == messageId) {
				if (fragment.loadStates.containsKey(messageId)) {
					fragment.messageActions.setImagesVisible(true);
				}
			}
		}
	}

	@Override
	public final void onFinish(long messageId) {
		if (fragment.message != null) {
			if (fragment.message.getId() == messageId) {
				if (DebugLog.enabled) {
					String msg = "mOnLoadIndListener.onLoadMessageFinish - messageId=[" + messageId + "]";
					DebugLog.log();
				}
				fragment.loadStates.remove(messageId);
				// Marks the message fully loaded, which stops the attachment click handler from
				// asking for partial-download confirmation.
				fragment.message.flagLoaded = 1;
				fragment.downloadCompleteButton.setVisibility(View.VISIBLE);
				fragment.reloadBody();
				fragment.messageActions.setImagesVisible(false);
			}
		}
	}

	@Override
	public final void onError(long messageId, String errMessage) {
		if (fragment.message != null) {
			if (fragment.message.getId() == messageId) {
				if (DebugLog.enabled) {
					String msg = "mOnLoadIndListener.onLoadMessageError - errMessage=[" + errMessage + "]";
					DebugLog.log();
				}
				// Unlike finish, the message stays not fully loaded, and a network error is shown
				// after the reload.
				fragment.loadStates.remove(messageId);
				fragment.messageActions.setImagesVisible(false);
				fragment.downloadCompleteButton.setVisibility(View.VISIBLE);
				fragment.reloadBody();
				fragment.messageActions.showNetworkError();
			}
		}
	}

}

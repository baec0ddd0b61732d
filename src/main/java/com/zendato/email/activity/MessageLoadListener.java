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
		if (fragment.messageRecord != null) {
			if (fragment.messageRecord.getMessageId() == messageId) {
				if (fragment.loadStates.contains(messageId)) {
					fragment.messageActions.setLoading(true);
				}
			}
		}
	}

	@Override
	public final void onFinish(long messageId) {
		if (fragment.messageRecord != null) {
			if (fragment.messageRecord.getMessageId() == messageId) {
				if (DebugLog.enabled) {
					String msg = "mOnLoadIndListener.onLoadMessageFinish - messageId=[" + messageId + "]";
					DebugLog.log();
				}
				fragment.loadStates.remove(messageId);
				fragment.messageRecord.loadState = 1;
				fragment.downloadCompleteButton.setVisibility(View.VISIBLE);
				MailMessageViewFragment.updateHeader(fragment);
				MailMessageViewFragment.updateBody(fragment);
				fragment.messageActions.setLoading(false);
			}
		}
	}

	@Override
	public final void onError(long messageId, String errMessage) {
		if (fragment.messageRecord != null) {
			if (fragment.messageRecord.getMessageId() == messageId) {
				if (DebugLog.enabled) {
					String msg = "mOnLoadIndListener.onLoadMessageError - errMessage=[" + errMessage + "]";
					DebugLog.log();
				}
				fragment.loadStates.remove(messageId);
				fragment.messageActions.setLoading(false);
				fragment.downloadCompleteButton.setVisibility(View.VISIBLE);
				MailMessageViewFragment.updateHeader(fragment);
				MailMessageViewFragment.updateBody(fragment);
				fragment.messageActions.finishLoading();
			}
		}
	}

}

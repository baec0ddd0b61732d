package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.mailing.MessageListener;
import com.zendato.email.provider.MessageRecord;

final class MessageHandlerCallback implements MessageListener {

	final MailMessageViewFragment fragment;

	MessageHandlerCallback(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
			case 20:
				fragment.applyTheme(fragment.getView());
				break;

			case 2:
			case 3:
				if(fragment.messageRecord != null) {
					MessageRecord recordNew = MessageRecord.restoreWithId(fragment.messageRecord.messageId);
					if(recordNew != null) {

						fragment.messageRecord.flagged = recordNew.flagged;
						fragment.unreadCheck.setChecked(recordNew.flagged);
					}
				}
				break;
		}
	}

}

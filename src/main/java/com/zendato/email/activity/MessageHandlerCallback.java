/*
 * Handles messages for the message view. Code 20 reapplies the theme to the fragment's root view.
 * Codes 2 and 3 reread the shown message's record and copy its read flag into the in-memory
 * message and the unread checkbox. Other codes are ignored.
 */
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
				// Nothing is updated when no message is shown or its record cannot be restored.
				if(fragment.message != null) {
					MessageRecord recordNew = MessageRecord.restoreWithId(fragment.message.id);
					if(recordNew != null) {

						fragment.message.flagRead = recordNew.flagRead;
						fragment.unreadCheck.setChecked(recordNew.flagRead);
					}
				}
				break;
		}
	}

}

/*
 * The dialog always closes, and only the positive and negative answers go on. Positive forwards
 * with the attachments and negative forwards without them. Any other button just closes the
 * dialog.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.R;
import com.zendato.email.view.OnDialogButtonListener;

/**
 * The answer to MailMessageView's question whether a forward takes the attachments along.
 */
final class ForwardConfirmListener implements OnDialogButtonListener {
	final MailMessageView view;

	ForwardConfirmListener(MailMessageView view) {
		this.view = view;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int buttonId) {
		dialog.dismiss();
		if (buttonId != DialogInterface.BUTTON_POSITIVE && buttonId != DialogInterface.BUTTON_NEGATIVE) {
			return;
		}
		MailMessageCompose.startForward(view, view.accountId, view.message.messageId,
				buttonId == DialogInterface.BUTTON_POSITIVE);
		// Called right after compose is started, so the slide-from-bottom transition applies to
		// it.
		view.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}
}

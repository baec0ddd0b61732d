/*
 * Handles a tap on an inline attachment whose AttachmentInfo is the view's tag. A downloaded one
 * opens in MailImageViewActivity, a pending one starts its download, and one larger than 134217728
 * shows an error.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.view.DialogFactory;

final class EmbeddedAttachmentClickListener implements View.OnClickListener {

	final MailMessageViewFragment fragment;

	EmbeddedAttachmentClickListener(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		AttachmentInfo attachmentTag = (AttachmentInfo) v.getTag();
		if (attachmentTag != null) {
			if(attachmentTag.downloaded) {
				MailImageViewActivity.start(fragment.activity, fragment.getString(R.string.cancel_action), attachmentTag.id, attachmentTag.messageId);
			} else {
				if(attachmentTag.pending) {
					// Clearing pending first means a second tap falls through to the size check
					// instead of starting another download.
					attachmentTag.pending = false;
					attachmentTag.setLoading(true);
					AttachmentDownloadTask downloadTask = new AttachmentDownloadTask(fragment, fragment.taskRunner, fragment.message.accountId, fragment.message.id, fragment.message.mailboxId, attachmentTag.id);
					downloadTask.execute(new Void[0]);
				} else {
					if(attachmentTag.size > 134217728L) {
						DialogFactory.createDialog(fragment.activity, R.string.status_attachment_bigsize_error, 0xff000000L, null).show();
					}
				}
			}
		}
	}

}

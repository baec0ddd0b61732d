package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;

/**
 * Handles taps on an image row's show button; it does nothing when the tapped view carries no
 * attachment tag.
 */
final class AttachedImageShowClickListener implements android.view.View.OnClickListener {

	final AddAttachedImageTask task;

	AttachedImageShowClickListener(AddAttachedImageTask addattachedimagetask) {
		task = addattachedimagetask;
	}

	@Override
	public final void onClick(View view) {
		AttachmentInfo attachmentinfo = (AttachmentInfo) view.getTag();
		if (attachmentinfo != null) {
			// For states 1 and 2, a copy in the cache opens through its storageUri with state 0.
			// Otherwise the image viewer launches. Other states pass their own state and
			// contentUri.
			if (attachmentinfo.loadState == 1 || attachmentinfo.loadState == 2)
				if (!attachmentinfo.isStoredIn(task.fragment.attachmentCache))
					MailImageViewActivity.launch(task.fragment.activity, task.fragment,
							task.fragment.getString(R.string.cancel_action), attachmentinfo.id, attachmentinfo.messageId);
				else
					task.fragment.openAttachment(0, attachmentinfo.storageUri, attachmentinfo.contentType);
			else
				task.fragment.openAttachment(attachmentinfo.loadState, attachmentinfo.contentUri,
						attachmentinfo.contentType);
		}
	}
}
